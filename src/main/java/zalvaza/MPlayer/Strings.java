/*
 * Loads the numbered UI strings from a key=value UTF-8 resource once, when the class is first
 * used. It also provides the comma and separator splitting and the token replacement that the
 * screens use to cut those strings into parts. A missing or unreadable resource leaves the table
 * empty, so every get returns an empty string.
 */
package zalvaza.MPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 字符串资源. /strings.txt (UTF-8) 每行一条: 编号=文字.
 */
public final class Strings {
    /** 编号 -> 文字.*/
    private static Hashtable table=load();

    /** 编号为id的字符串, 没有时为"".*/
    public static String get(int id)
    {
	Object text=table.get(String.valueOf(id));
	return text==null?"":(String)text;
    }

    private static Hashtable load()
    {
	Hashtable t=new Hashtable();
	try{
	    InputStream is=Strings.class.getResourceAsStream("/strings.txt");
	    ByteArrayOutputStream bytes=new ByteArrayOutputStream();
	    for(int b;(b=is.read())!=-1;) bytes.write(b);
	    is.close();
	    String[] lines=split(new String(bytes.toByteArray(),"UTF-8"),"\n");
	    for(int i=0;i<lines.length;i++){
		int eq=lines[i].indexOf('=');
		// Lines with no '=', or starting with one, are skipped. Only the value is trimmed, which
		// also drops the CR from CRLF lines.
		if(eq>0) t.put(lines[i].substring(0,eq),lines[i].substring(eq+1).trim());
	    }
	}catch(Exception ex){ ex.printStackTrace(); }
	return t;
    }

    /** 在逗号处分开, 得到count个字符串(不够的为null).*/
    public static String[] split(String text,int count)
    {
	String[] parts=new String[count],all=split(text,",");
	// Extra parts are dropped: "a,b,c" with count 2 gives {"a","b"}.
	System.arraycopy(all,0,parts,0,Math.min(count,all.length));
	return parts;
    }

    /** 在separator处分开.*/
    public static String[] split(String text,String separator)
    {
	Vector parts=new Vector();
	int start=0;
	for(int at;(at=text.indexOf(separator,start))>=0;start=at+separator.length())
	    parts.addElement(text.substring(start,at));
	// The text after the last separator is always added, so text without a separator gives one
	// part, and "a," gives {"a",""}.
	parts.addElement(text.substring(start));
	String[] result=new String[parts.size()];
	parts.copyInto(result);
	return result;
    }

    /** text中的token换成value.*/
    public static String format(String token,String value,String text)
    {
	String[] parts=split(text,token);
	StringBuffer sb=new StringBuffer(parts[0]);
	// Every occurrence is replaced: token "%x%" with value "5" on "a%x%b%x%" gives "a5b5".
	for(int i=1;i<parts.length;i++) sb.append(value).append(parts[i]);
	return sb.toString();
    }
}
