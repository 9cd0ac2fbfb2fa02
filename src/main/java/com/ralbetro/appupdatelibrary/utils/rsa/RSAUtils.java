/*
 * Converts text to and from Base64 RSA ciphertext with either half of a key pair. The encrypt
 * methods UTF-8 encode the input, encrypt it in 117-byte chunks and Base64 the joined blocks. The
 * decrypt methods Base64-decode, decrypt 128-byte blocks and rebuild the UTF-8 string. Key strings
 * are turned into key objects by RSAEncrypt, and getRSAKeyFromAssets reads such a string from an
 * asset file. Each method catches every exception, prints it and returns null, so callers must
 * check for null rather than catch.
 */
package com.ralbetro.appupdatelibrary.utils.rsa;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * 用公钥进行加密
     */
    public static String encryptByPublicKey(String content, String RSAKey_google_test) {
        String SRCByteSource;
        try {
            byte[] paraSrc = content.getBytes(RSAEncrypt.CHARSET_UTF8);//利用文字字节数组来构建一个二进制数组
            // The chunk sizes assume a 128-byte (1024-bit) key: PKCS#1 v1.5 padding takes 11 bytes
            // of each block, which leaves at most 117 bytes of data per doFinal call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");//指定密码算法，这里是RSA
            cipher.init(Cipher.ENCRYPT_MODE, RSAEncrypt.getPublicKey(RSAKey_google_test));//初始化公钥为加密模式
            int inputLength = paraSrc.length;//要加密的数据长度
            int offset = 0;
            int i = 0;
            byte[] cache;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each doFinal resets the cipher, so one instance serves every chunk. Example: 300
            // bytes gives chunks at offsets 0, 117 and 234 of 117, 117 and 66 bytes, producing
            // three 128-byte blocks, 384 bytes before Base64. Empty content skips the loop and
            // encodes an empty array.
            while (inputLength - offset > 0) {
                if (inputLength - offset > 117) {//超出最大的长度，就进行多次加密
                    cache = cipher.doFinal(paraSrc, offset, 117);//对数据分段进行加密
                } else {
                    cache = cipher.doFinal(paraSrc, offset, inputLength - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the chunk count instead of advancing by
                // cache.length, because each output block (128 bytes) is longer than the input
                // chunk (117).
                offset = i * 117;
            }
            byte[] raw = out.toByteArray();
            out.close();
            SRCByteSource = DataUtils.base64Encode(raw);
        } catch (Exception e) {
            SRCByteSource = null;
            e.printStackTrace();
        }
        return SRCByteSource;
    }

    /**
     * 用私有秘钥进行解密
     */
    public static String decryptByPrivateKey(String source, String RSAKey_android_test) {
        String sourceDecrypted;
        try {
            // Each 128-byte block decrypts back to at most 117 plaintext bytes, and the pieces are
            // joined in order before being read as UTF-8. A mismatched key or corrupt input throws
            // inside the loop, and the method returns null.
            byte[] sourByte = DataUtils.base64Decode(source);//先进行Base64解码，得到字节数组
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, RSAEncrypt.getPrivateKey(RSAKey_android_test));
            int inputLength = sourByte.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;
            //分段解密
            while (inputLength - offset > 0) {
                if (inputLength - offset > 128) {//每段128字节
                    cache = cipher.doFinal(sourByte, offset, 128);//对数据分段进行解密
                } else {
                    cache = cipher.doFinal(sourByte, offset, inputLength - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * 128;
            }
            byte[] raw = out.toByteArray();//获得解密后的内容
            out.close();

            sourceDecrypted = new String(raw, RSAEncrypt.CHARSET_UTF8);//转换为文字


        } catch (Exception e) {
            sourceDecrypted = null;
            e.printStackTrace();
        }
        return sourceDecrypted;
    }

    /**
     * 用私有秘钥进行加密
     */
    public static String encryptByPrivateKey(String content, String RSAKey_android_test) {
        // Same chunking as encryptByPublicKey but with the private key, producing ciphertext that
        // decryptByPublicKey reverses with the matching public key.
        String SRCByteSource;
        try{
            byte[] paraSrc = content.getBytes(RSAEncrypt.CHARSET_UTF8);//利用文字byte数组来构建一个二进制数组
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");//指定密码算法，这里是RSA
            cipher.init(Cipher.ENCRYPT_MODE, RSAEncrypt.getPrivateKey(RSAKey_android_test));//初始化私钥为加密模式
            int inputLength = paraSrc.length;//要加密的数据长度
            int offset = 0;
            int i = 0;
            byte[] cache;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while (inputLength - offset > 0) {
                if (inputLength - offset > 117) {//超出最大的长度，就进行多次加密
                    cache = cipher.doFinal(paraSrc, offset, 117);//对数据分段进行加密
                } else {
                    cache = cipher.doFinal(paraSrc, offset, inputLength - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * 117;
            }
            byte[] raw = out.toByteArray();
            out.close();
            SRCByteSource=DataUtils.base64Encode(raw);
        }catch (Exception e){
             SRCByteSource = null;
             e.printStackTrace();
        }
        return  SRCByteSource;
    }

    /**
     * 使用公钥解密数据
     */
    public static String decryptByPublicKey(String cryptograph, String RSAKey_google_test) {
        // Mirror of decryptByPrivateKey using the public key and the counterpart of
        // encryptByPrivateKey, with the same 128-byte blocking and null on any failure.
        String sourceDecrypted;
        try{
            byte[] sourByte = DataUtils.base64Decode(cryptograph);//先进行Base64解码，得到字节数组
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, RSAEncrypt.getPublicKey(RSAKey_google_test));
            int inputLength = sourByte.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;
            //分段解密
            while (inputLength - offset > 0) {
                if (inputLength - offset > 128) {//每段128字节
                    cache = cipher.doFinal(sourByte, offset, 128);//对数据分段进行解密
                } else {
                    cache = cipher.doFinal(sourByte, offset, inputLength - offset);
                }
                out.write(cache, 0, cache.length);
                i++;
                offset = i * 128;
            }
            byte[] raw = out.toByteArray();//获得解密后的内容
            out.close();
            sourceDecrypted = new String(raw, RSAEncrypt.CHARSET_UTF8);//转换为文字



        }catch (Exception e){
            sourceDecrypted=null;
            e.printStackTrace();
        }

        return sourceDecrypted;
    }

    /**
     * 从assets文件中读取RSA密钥，跳过以'-'开头的行
     */
    public static String getRSAKeyFromAssets(Context context, String fileName) {

        try {
            // A null or empty fileName returns null before the assets are touched, and a missing
            // asset throws from open, which also returns null.
            if (TextUtils.isEmpty(fileName))
                return null;
            InputStream inputStream = context.getAssets()
                    .open(fileName);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(inputStream));
            String readLine;
            StringBuilder sb = new StringBuilder();
            while ((readLine = br.readLine()) != null) {
                // Skipping empty lines and lines starting with '-' drops lines such as PEM
                // BEGIN/END markers and keeps only the key body. Each kept line is followed by a
                // carriage return rather than joined directly.
                if (!readLine.isEmpty() && readLine.charAt(0) != '-') {
                    sb.append(readLine);
                    sb.append('\r');
                }
            }
            br.close();
            inputStream.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
