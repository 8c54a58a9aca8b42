/*
 * Generates a DSA key pair of the requested bit length on construction and can write either key to
 * a directory with Java object serialization, as private_key.dat or public_key.dat. The public
 * file is in the format TokenVerificationUtil deserializes when it verifies signatures. main runs
 * the whole sequence with a 1024-bit key.
 */
package org.lorvalix.bsp.share.util.publickey;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.lorvalix.bsp.share.Msg;

/**
 * <p>
 * Title: GenerateKey.java<／p>
 * <p>
 * Description:生成和保存公钥私钥<／p>
 */
public class GenerateKey {
	private KeyPairGenerator kpg = null;

	private KeyPair kp = null;

	private PublicKey public_key = null;

	private PrivateKey private_key = null;

	private FileOutputStream public_file_out = null;

	private ObjectOutputStream public_object_out = null;

	private FileOutputStream private_file_out = null;

	private ObjectOutputStream private_object_out = null;

	public GenerateKey(int keyLength) throws NoSuchAlgorithmException,
			FileNotFoundException, IOException {

		// 生成key对
		kpg = KeyPairGenerator.getInstance("DSA");
		// keyLength is the key size in bits; a size the provider does not support makes initialize
		// throw InvalidParameterException.
		kpg.initialize(keyLength);
		kp = kpg.genKeyPair();
		public_key = kp.getPublic();
		private_key = kp.getPrivate();
	}

	public PrivateKey getPrivateKey() {
		return this.private_key;
	}

	public PublicKey getPublicKey() {
		return this.public_key;
	}

	public KeyPair getKeyPair() {
		return this.kp;
	}

	public void savePrivateKey(String path) throws IOException {
		try {
			// 保存私钥
			private_file_out = new FileOutputStream(path + "/private_key.dat");

			private_object_out = new ObjectOutputStream(private_file_out);
			private_object_out.writeObject(this.private_key);
			// Closing the object stream flushes the serialized key, and the finally closes the
			// file stream again even when writing failed.
			private_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (private_file_out != null) {
				private_file_out.close();
			}
		}
	}

	public void savePublicKey(String path) throws IOException {
		try {
			// 保存公钥
			public_file_out = new FileOutputStream(path + "/public_key.dat");
			public_object_out = new ObjectOutputStream(public_file_out);
			public_object_out.writeObject(this.public_key);
			public_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (public_file_out != null) {
				public_file_out.close();
			}
		}
	}

	public static void main(String args[]) {
		try {
			System.out.println(Msg.getLocaleMsg("BSP.SHARE.024",
					"私匙和公匙保存到C盘下的文件中."));
			// The public key is saved before the private key, and any IOException or
			// NoSuchAlgorithmException falls into an empty handler, so a failure prints nothing
			// beyond the opening message.
			GenerateKey gkey = new GenerateKey(1024);
			gkey.savePublicKey("c:/");
			gkey.savePrivateKey("c:/");
		} catch (IOException e) {
		} catch (NoSuchAlgorithmException e) {
		}

	}
}
