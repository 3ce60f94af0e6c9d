/*
 * Collects frame entries from an XML asset. Each frame element opens a new Frame from its frameImg
 * and thumbnail attributes and pushes the previous entry into the list.
 */
package minebex.com.photocollagenew.parsers;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import minebex.com.photocollagenew.helpers.Frame;

/**
 * SAX handler that turns the frame elements of the frames.xml asset into Frame objects.
 */
public class FrameParser extends DefaultHandler{
    Context context;
    public Frame frame;

    public ArrayList<Frame> frames;

    public FrameParser(Context c){
        context = c;
        frames = new ArrayList<Frame>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if(localName.equals("frame")){
            // As in PhotoFramesParser, the last one parsed stays in the frame field.
            if(frame!=null)
                frames.add(frame);
            frame = new Frame();
            // getValue yields null for an attribute the element lacks.
            frame.frameImg = attributes.getValue("frameImg");
            frame.thumbnail = attributes.getValue("thumbnail");
        }
    }
    /**
     * PhotoFramesParser.parse drives this handler over the asset. With three frame elements,
     * frames ends up holding the first two.
     */
    public void loadFrames() throws Exception{
        PhotoFramesParser.parse(context, "frames.xml", this);
    }
}
