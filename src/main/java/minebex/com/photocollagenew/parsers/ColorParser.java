/*
 * Collects colour entries from an XML asset. Each color element opens a new MyColor from its color
 * and thumbnail attributes and pushes the previous entry into the list.
 */
package minebex.com.photocollagenew.parsers;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import minebex.com.photocollagenew.helpers.MyColor;

/**
 * SAX handler that turns the color elements of the colors.xml asset into MyColor objects.
 * Colours are stored without the leading '#'.
 */
public class ColorParser extends DefaultHandler{
    Context context;
    public MyColor color;

    public ArrayList<MyColor> colors;

    public ColorParser(Context c){
        context = c;
        colors = new ArrayList<MyColor>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if(localName.equals("color")){
            // As in PhotoFramesParser, the last one parsed stays in the color field.
            if(color!=null)
                colors.add(color);
            color = new MyColor();
            // getValue yields null for an attribute the element lacks.
            color.color = attributes.getValue("color");
            color.thumbnail = attributes.getValue("thumbnail");
        }
    }
    /**
     * PhotoFramesParser.parse drives this handler over the asset. With three color elements,
     * colors ends up holding the first two.
     */
    public void loadFrames() throws Exception{
        PhotoFramesParser.parse(context, "colors.xml", this);
    }
}
