/*
 * Collects pattern entries from an XML asset. Each pattern element opens a new Pattern from its
 * pattern and thumbnail attributes and pushes the previous entry into the list.
 */
package minebex.com.photocollagenew.parsers;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import minebex.com.photocollagenew.helpers.Pattern;

/**
 * SAX handler that turns the pattern elements of the patterns.xml asset into Pattern objects.
 */
public class PatternParser extends DefaultHandler{
    Context context;
    public Pattern pattern;

    public ArrayList<Pattern> patterns;

    public PatternParser(Context c){
        context = c;
        patterns = new ArrayList<Pattern>();
    }
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if(localName.equals("pattern")){
            // As in PhotoFramesParser, the last one parsed stays in the pattern field.
            if(pattern!=null)
                patterns.add(pattern);
            pattern = new Pattern();
            // getValue yields null for an attribute the element lacks.
            pattern.pattern = attributes.getValue("pattern");
            pattern.thumbnail = attributes.getValue("thumbnail");
        }
    }
    /**
     * PhotoFramesParser.parse drives this handler over the asset. With three pattern elements,
     * patterns ends up holding the first two.
     */
    public void loadFrames() throws Exception{
        PhotoFramesParser.parse(context, "patterns.xml", this);
    }
}
