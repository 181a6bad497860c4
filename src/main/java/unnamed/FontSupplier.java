package unnamed;

import com.openhtmltopdf.extend.FSSupplier;

import java.io.InputStream;

public final class FontSupplier implements FSSupplier<InputStream> {

  /**
   * Supplies the same arial.ttf that the stylesheet names (the file is DejaVu Sans, a free font
   * with Cyrillic glyphs, under that name). Returns null if the resource is absent.
   */
  public final InputStream supply() {
    return this.getClass().getResourceAsStream("/jalridor/res/fonts/arial.ttf");
  }
}
