/*
 * Converts between Base64 text and RSA keys and wraps the JDK Cipher and Signature classes:
 * encryption with a public key, decryption with a private key, and SHA256withRSA signing and
 * verification. Every operation decodes its key string through publicKey or privateKey on each
 * call, so no key or cipher state is kept between calls. The strings from generateKeyPair are in
 * exactly the forms those helpers read, X.509 for the public key and PKCS#8 for the private key.
 * Text always becomes bytes as UTF-8, so encrypt must be paired with decrypt and sign with
 * checkSign for a round trip to hold.
 */
package com.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA：密钥对生成、公钥加密、私钥解密、私钥签名与公钥验签。密钥与密文均为 Base64 文本。
 */
public class RSA
{
	/**
	 * PKCS#1 v1.5 padding uses 11 bytes of each block, so with the 1024-bit keys made below one
	 * encrypt call takes at most 117 bytes of UTF-8 input; the cipher does not split longer input,
	 * and doFinal throws instead.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	private static final String SIGN_ALGORITHM = "SHA256withRSA";

	public static Map<String, String> generateKeyPair() throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 1024-bit modulus gives 128-byte ciphertexts and signatures, which Base64 turns into
		// 172 characters.
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Map<String, String> keys = new HashMap<String, String>();
		// The entries are stored under the names publicKey and privateKey; getEncoded gives X.509
		// for the public key and PKCS#8 for the private key, the same specs that publicKey and
		// privateKey decode.
		keys.put("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
		keys.put("privateKey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
		return keys;
	}

	public static String encrypt(String data, String publicKey) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey(publicKey));
		return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decrypt(String data, String privateKey) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey(privateKey));
		// The Base64 text is decoded before doFinal, so input that is not valid Base64 fails with
		// IllegalArgumentException before any cipher work.
		return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
	}

	public static String sign(String content, String privateKey) throws Exception
	{
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initSign(privateKey(privateKey));
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	public static boolean checkSign(String content, String sign, String publicKey) throws Exception
	{
		Signature signature = Signature.getInstance(SIGN_ALGORITHM);
		signature.initVerify(publicKey(publicKey));
		signature.update(content.getBytes(StandardCharsets.UTF_8));
		// A signature that does not match returns false, but a sign string that is not valid
		// Base64 throws instead of returning false.
		return signature.verify(Base64.getDecoder().decode(sign));
	}

	private static PublicKey publicKey(String key) throws Exception
	{
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
	}

	private static PrivateKey privateKey(String key) throws Exception
	{
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
	}
}
