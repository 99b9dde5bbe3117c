/*
 * Reads a font XML resource into a FontFamilyNode. parse skips ahead to the first start tag and
 * returns null unless that tag is font-family. It then reads until the end tag at the root's
 * depth, or until the end of the document, and adds an entry for each font tag found at any depth
 * inside. Missing attributes fall back to resource id 0, weight 400 and upright; any fontStyle
 * other than 1 also counts as upright.
 */
package res;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class FontResourceParser {
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    // The family for a <font-family> root; null for any other root.
    public static FontFamilyNode parse(XmlResourceParser parser, Resources resources) throws XmlPullParserException, IOException {
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        if (type != XmlPullParser.START_TAG || !"font-family".equals(parser.getName())) {
            return null;
        }
        FontFamilyNode family = new FontFamilyNode();
        int depth = parser.getDepth();
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
            if (type == XmlPullParser.START_TAG && "font".equals(parser.getName())) {
                // fontStyle 1 is italic.
                family.entries.add(new FontFamilyNode.Entry(
                        parser.getAttributeResourceValue(ANDROID, "font", 0),
                        parser.getAttributeIntValue(ANDROID, "fontWeight", 400),
                        parser.getAttributeIntValue(ANDROID, "fontStyle", 0) == 1));
            }
        }
        return family;
    }
}
