/*
 * Creates a DSA key pair once, at construction, and writes either half to disk as a
 * Java-serialized object in a file named public_key.dat or private_key.dat under a given
 * directory. Those files are the format TokenVerificationUtil reads back with
 * ObjectInputStream.readObject.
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

/**
 * 公钥加密算法生成工具类
 */
public class GenerateKey {
	/*
	 * 密钥对生成器
	 */
	private KeyPairGenerator kpg = null;
	/*
	 * 密钥对
	 */
	private KeyPair kp = null;
	/*
	 * 公钥
	 */
	private PublicKey public_key = null;
	/*
	 * 私钥
	 */
	private PrivateKey private_key = null;
	/*
	 * 公钥文件输出流
	 */
	private FileOutputStream public_file_out = null;
	/*
	 * 公钥对象输出流
	 */
	private ObjectOutputStream public_object_out = null;
	/*
	 * 私钥文件输出流
	 */
	private FileOutputStream private_file_out = null;
	/*
	 * 私钥对象输出流
	 */
	private ObjectOutputStream private_object_out = null;

	// 实例化时生成DSA密钥对
	public GenerateKey(int keySize) throws NoSuchAlgorithmException,
			FileNotFoundException, IOException {
		kpg = KeyPairGenerator.getInstance("DSA");
		// keySize goes straight to the DSA generator; a size it does not support fails here with
		// an unchecked exception.
		kpg.initialize(keySize); // 秘钥长度
		// All getters return this one pair, so a fresh pair needs a new instance.
		kp = kpg.genKeyPair();
		public_key = kp.getPublic();
		private_key = kp.getPrivate();
	}

	// 得到私钥
	public PrivateKey getPrivateKey() {
		return private_key;
	}

	// 得到公钥
	public PublicKey getPublicKey() {
		return public_key;
	}

	// 得到密钥对
	public KeyPair getKeyPair() {
		return kp;
	}

	// 将密钥存储到文件中
	// 将私钥存储到文件中
	public void savePrivateKey(String address) throws IOException {
		try {
			private_file_out = new FileOutputStream(new StringBuffer(
					String.valueOf(address)).append("/private_key.dat")
					.toString());
			private_object_out = new ObjectOutputStream(private_file_out);
			private_object_out.writeObject(private_key);
			private_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			// Closing the file stream here also covers a failure while creating the object stream
			// or writing the key, when the object stream was never closed.
			if (private_file_out != null) {
				private_file_out.close();
			}
		}
	}

	// 将公钥存储到文件中
	public void savePublicKey(String address) throws IOException {
		try {
			public_file_out = new FileOutputStream(new StringBuffer(
					String.valueOf(address)).append("/public_key.dat")
					.toString());
			public_object_out = new ObjectOutputStream(public_file_out);
			public_object_out.writeObject(public_key);
			public_object_out.close();
		} catch (IOException e) {
			throw e;
		} finally {
			if (public_file_out != null) {
				public_file_out.close();
			}
		}
	}

	public static void main(String[] args) {
		try {
			System.out.println("私匙和公匙保存到C盘下的文件中.");
			// Writes both key files into c:/; any failure is caught with no output, so only the
			// message above appears.
			GenerateKey app = new GenerateKey(1024); // 秘钥长度
			app.savePublicKey("c:/");
			app.savePrivateKey("c:/");
		} catch (IOException e) {
		} catch (NoSuchAlgorithmException e) {
		}
	}
}
