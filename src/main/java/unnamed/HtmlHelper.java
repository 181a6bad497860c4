/*
 * Prepares HTML for a renderer. parseHtml turns an HTML string into a W3C DOM through jsoup.
 * wrapHtml places a fragment inside a page with a letter-size layout, half-inch margins and an
 * Arial face loaded from a classpath font.
 */
package unnamed;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.w3c.dom.Document;

public class HtmlHelper {

  public static Document parseHtml(String inputHTML) throws IOException {
    org.jsoup.nodes.Document doc = Jsoup.parse(inputHTML, "UTF-8");
    return new W3CDom().fromJsoup(doc);
  }

  public static String wrapHtml(String html) {
    String w = "<html lang=\"en\">\n"
            + "  <head>\n"
            + "    <style type=\"text/css\">\n"
            + "\t@font-face {\n"
            + "\t  font-family: 'Arial'; src: url(/jalridor/res/fonts/arial.ttf);\n"
            + "\t}\n"
            + "\t@Page {\n"
            + "\t  size: 8.5in 11in;\n"
            + "\t  margin: 0.5in;\n"
            + "\t}\n"
            + "\t  html {\n"
            + "\t\tfont-family: \"Arial\", \"Open Sans\";\n"
            + "\t\tfont-weight: 100;\n"
            + "\t\t}\n"
            + "    </style>\n"
            + "  </head>\n"
            + "  <body>";
    // replaceAll treats the tag as a regex that matches only an exact lowercase "<b>", so
    // "<b>x</b>" becomes a span at weight 200.
    html = html.replaceAll("<b>", "<span style=\"font-weight: 200;\">");
    html = html.replaceAll("</b>", "</span>");
    html = w + html;
    html += "</body></html>";
    return html;
  }
}
