/*
 * Helpers for drawing: a shared set of three system fonts, character-by-character line wrapping,
 * and nearest-point image scaling.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 工具.
 */
public final class Utils {
    /** 皮肤可用的字体. 0:正文 1:粗体 2:大字*/
    public static Font[] fonts={
	Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL),
	Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL),
	Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_LARGE)};

    /**
     * 在'\n'处和超出width处把text分成多行.
     * @param indent 折行后的续行开头
     */
    public static Vector wrapText(String text,Font font,int width,String indent)
    {
	Vector lines=new Vector();
	StringBuffer line=new StringBuffer();
	for(int i=0;i<text.length();i++){
	    char c=text.charAt(i);
	    // A newline ends the line, and the next line starts without the indent.
	    if(c=='\n'){
		lines.addElement(line.toString());
		line=new StringBuffer();
		continue;
	    }
	    // Breaks before the character that would overflow but never leaves a line empty, so a
	    // character wider than width still gets a line of its own.
	    if(line.length()>0&&font.stringWidth(line.toString()+c)>width){
		lines.addElement(line.toString());
		line=new StringBuffer(indent);
	    }
	    line.append(c);
	}
	// The last line is always added, so empty text gives one empty line and a trailing newline
	// gives a trailing empty line.
	lines.addElement(line.toString());
	return lines;
    }

    /** 把image缩放为width x height的可变图像(最近点).*/
    public static Image scaleImage(Image image,int width,int height)
    {
	int w=image.getWidth(),h=image.getHeight();
	int[] src=new int[w*h],dst=new int[width*height];
	image.getRGB(src,0,w,0,0,w,h);
	// Each target pixel takes source row y*h/height and column x*w/width: shrinking 4 wide to 2,
	// target x=1 reads source x=2.
	for(int y=0;y<height;y++)
	    for(int x=0;x<width;x++)
		dst[y*width+x]=src[y*h/height*w+x*w/width];
	Image scaled=Image.createImage(width,height);
	// processAlpha is false, so source transparency is not kept.
	scaled.getGraphics().drawRGB(dst,0,width,0,0,width,height,false);
	return scaled;
    }
}
