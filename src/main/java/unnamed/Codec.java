/*
 * Decodes little-endian UTF-16 bytes two at a time, low byte first, into a string; an odd trailing
 * byte is dropped.
 */
package unnamed;

/**
 * 编码转换.
 */
public final class Codec {
    /** 把UTF-16LE字节解码为字符串(皮肤描述文件).*/
    public static String decode(byte[] data)
    {
	char[] chars=new char[data.length/2];
	for(int i=0;i<chars.length;i++)
	    chars[i]=(char)((data[2*i]&0xFF)|(data[2*i+1]&0xFF)<<8);
	return new String(chars);
    }
}
