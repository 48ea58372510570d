package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Encapsulates access to the application's text resources.
 */
public final class ResourceText {
  // Prevent instantiation of this class.
  private ResourceText() {
  }

  /**
   * Reads the stored resource text for the path. If any parsing
   * problems occur the return value might be null.
   * @param path The path to this one single text item to read.
   * @param textlimit Texts longer than this are shortened and end in "...".
   * @return The string representation of the text item.
   */
  public static String readResourceText(String path, int textlimit) {
    String text=null;
    try {
      // This is String's class, so the path should be absolute, starting with '/'.
      Class cls=path.getClass();
      InputStream is=cls.getResourceAsStream(path);
      DataInputStream dis=new DataInputStream(is);
      text=dis.readUTF();
      if (textlimit<text.length()) {
        // Keeps textlimit-10 characters plus "...". For example, a limit of 100 gives 90
        // characters and "...", 93 in total.
        text=text.substring(0, textlimit-10)+"...";
      }
      dis.close();
    } catch (Exception e) {
    }
    return text;
  }
}
