/*
 * Reads collage layouts from an XML asset with a SAX handler: loadFrames hands this object to the
 * static parse method, which feeds the asset through the SAX callbacks. The collage field holds
 * the collage being built, and pictureHolder elements attach to it, so each one must come after
 * some collage element. A finished collage is added to collages when the next collage element
 * starts.
 */
package minebex.com.photocollagenew.parsers;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

import minebex.com.photocollagenew.helpers.Collage;
import minebex.com.photocollagenew.helpers.PictureHolder;

/**
 * Keeps state across callbacks, so one instance serves one parse at a time.
 */
public class PhotoFramesParser extends DefaultHandler{
    StringBuffer currentValue = null;
    Context context;
    public Collage collage;

    public ArrayList<Collage> collages;

    public PhotoFramesParser(Context c){
        context = c;
        collages = new ArrayList<Collage>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Starts a fresh text buffer on every element; characters then fills it for that element.
        currentValue = new StringBuffer();
        int n = attributes.getLength();
        if(localName.equals("collage")){
            // Starting a new collage pushes the previous one onto the list, so the first collage
            // element adds nothing.
            if(collage!=null)
                collages.add(collage);
            collage = new Collage();
            for (int i = 0; i < n; i++){
                String key = attributes.getQName(i);
                // Attribute names not listed are ignored.
                switch (key){
                    case "thumbnail":
                        collage.thumbnail = attributes.getValue(i);
                        break;
                    case "mask":
                        collage.mask = attributes.getValue(i);
                        break;
                    case "hasSubmask":
                        // Only the exact text "YES" sets the flag; "yes" or "1" leave it false.
                        if(attributes.getValue(i).equals("YES"))
                            collage.hasSubmask = true;
                        else
                            collage.hasSubmask = false;
                        break;
                }
            }
        }else if(localName.equals("pictureHolder")){
            PictureHolder pictureHolder = new PictureHolder();
            for (int i = 0; i < n; i++){
                String key = attributes.getQName(i);
                switch (key){
                    case "x":
                        // Integer.parseInt throws NumberFormatException on text like "12.5", which
                        // aborts the parse.
                        pictureHolder.x = Integer.parseInt(attributes.getValue(i));
                        break;
                    case "y":
                        pictureHolder.y = Integer.parseInt(attributes.getValue(i));
                        break;
                    case "width":
                        pictureHolder.width = Integer.parseInt(attributes.getValue(i));
                        break;
                    case "height":
                        pictureHolder.height = Integer.parseInt(attributes.getValue(i));
                        break;
                    case "mask":
                        pictureHolder.mask = attributes.getValue(i);
                        break;
                }
            }
            // Throws NullPointerException if no collage element has appeared yet.
            collage.pictureHolders.add(pictureHolder);
        }
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        currentValue.append(ch, start, length);
    }
    public void loadFrames() throws Exception{
        parse(context, "photoframes.xml", this);
    }

    /** Parses one XML asset with the given handler; the other parsers read theirs through it. */
    static void parse(Context context, String asset, DefaultHandler handler) throws Exception{
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        // Wraps the SAX1 parser from getParser so that a SAX2 content handler can receive its
        // events.
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        //Let PA handle the content for us.
        pa.setContentHandler(handler);
        // The name is resolved against the app's assets folder.
        InputStream in = context.getResources().getAssets().open(asset);
        InputSource i = new InputSource(in);
        //Must set encoding
        i.setEncoding("UTF-8");
        try {
            pa.parse(i);
        } finally {
            // Closes the stream even when the parse throws, then the exception still propagates to
            // the caller.
            in.close();
        }
    }
}
