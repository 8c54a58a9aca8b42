/*
 * Command-line check that picks its mode from the arguments. Five arguments starting with -lam
 * decode and check LAM headers. Three or four check a token. Any other count prints usage.
 */
package org.lorvalix.bsp.example;

import org.lorvalix.bsp.lam.LAMAuthClient;
import org.lorvalix.bsp.share.util.TokenVerificationUtil;

/**
 * 业务应用一侧的令牌验证示例：验证平台签发的令牌（UserID、expirationTime、signatureValue）
 * 或LAM请求头（三个值均经Base64编码），并打印结果。
 * 
 * <pre>
 * 令牌:  TicketClientExample userId expirationTime signatureValue [公钥文件路径]
 *        (不给路径时从类路径读取public_key.dat)
 * LAM头: TicketClientExample -lam userIdHeader expirationTimeHeader signatureValueHeader 公钥文件路径
 * </pre>
 */
public class TicketClientExample {

	public static void main(String[] args) {
		if (args.length == 5 && "-lam".equals(args[0])) {
			String userId = LAMAuthClient.decodeHeaderValue(args[1]);
			String expirationTime = LAMAuthClient.decodeHeaderValue(args[2]);
			String signatureValue = LAMAuthClient.decodeHeaderValue(args[3]);
			// isHeaderValid runs first; when it is false, && skips signature validation.
			boolean valid = LAMAuthClient.isHeaderValid(expirationTime)
					&& LAMAuthClient.validateLAMHttpHeader(userId, expirationTime, signatureValue, args[4]);
			System.out.println(valid ? "LAM header valid, user: " + userId : "LAM header refused");
		} else if (args.length == 3 || args.length == 4) {
			// With three arguments the overload without a key path is used, and four pass the
			// path. A null user id is reported as refused.
			String userId = args.length == 3 ? TokenVerificationUtil.verifyToken(args[0], args[1], args[2])
					: TokenVerificationUtil.verifyToken(args[0], args[1], args[2], args[3]);
			System.out.println(userId != null ? "ticket valid, user: " + userId : "ticket refused");
		} else {
			System.out.println("usage: TicketClientExample userId expirationTime signatureValue [public_key.dat]");
			System.out.println("       TicketClientExample -lam userIdHeader expirationTimeHeader signatureValueHeader public_key.dat");
		}
	}
}
