package unnamed;

import java.util.Hashtable;

/**
 * Translates symbolic text labels to available languages, i.e.,
 * this class can serve as an enabler for internationalization.
 */
public final class Localizer {
  
  /**
   * Splits the string at the given delimiter.
   * @param source String to be split.
   * @param splitChar Delimiter to split at.
   * @return Array of at least one String.
   */
  public static final String[] split(String source, char splitChar) {
    // Starts at one because n delimiters give n+1 parts. An empty source gives one empty string,
    // and "a||b" gives "a", "", "b".
    int partCount=1;
    int srcLength=source.length();
    for (int i=0; i<srcLength; i++) {
      if (source.charAt(i)==splitChar) partCount++;
    }
    // Sized to the exact part count, so the second pass never writes past the end.
    String[] part=new String[partCount];
    int partIndex=0;
    int partBegin=0;
    for (int i=0; i<srcLength; i++) {
      if (source.charAt(i)==splitChar) {
        part[partIndex++]=source.substring(partBegin, i);
        // Skips the delimiter itself. A trailing delimiter leaves an empty last part.
        partBegin=i+1;
      }
    }
    // last part
    part[partIndex]=source.substring(partBegin, srcLength);
    return part;
  }
  
  //
  // localized texts
  //
  /** The hash table holding the labels. */
  private static Hashtable table;
  
  /** The return value when nothing is found. */
  private static String defaultValue="???";
  
  /** The language index. 1: de, 2: en */
  private static int languageIndex=0;
  
  /**
   * The label list.
   */
  private static String[][] translations={
    { "Menu_Exit",         "Schliessen", "Close"                                         },
    { "Menu_Back",         "Zurück",    "Back"                                           },
    { "Menu_OK",           "OK",        "OK"                                             },
    { "Menu_Select",       "Auswahl",   "Select"                                         },
    { "Menu_Edit",         "Ändern",    "Edit"                                           },
    { "Menu_Reset",        "Nullsetzen","Reset"                                          },
    { "Menu_Pie",          "Kreis",     "Pie"                                            },
    { "Menu_BarChart",     "Balken",    "Bars"                                           },
    
    { "Menu_StartMenu",    "Start|Einstellungen|Hilfe|Info|Schließen",
                                        "Start|Settings|Help|About|Exit"                  },
    { "Menu_SettingMenu",  "Beschreibung|Tasten zuweisen|Farben|Dateien|Zurück",
                                        "Description|Key Labels|Key Colors|Files|Back"    },
    
    { "Title_About",       "Produktinfo",  "About"                                        },
    { "Title_Help",        "Hilfe",        "Help"                                         },
    { "Title_Filename",    "Dateiname",    "Filename"                                     },
    { "Title_Counting",    "Zählen",       "Counting"                                     },
    { "Title_Beta",        "Beta Version", "Beta Version"                                 },
    { "Title_KeyLabels",   "Tasten",       "Key Labels"                                   },
    { "Title_AssignKey",   "Taste zuweisen",  "Assign Key"                                },
    { "Title_Description", "Beschreibung", "Description"                                  },
    { "Title_Color",       "Farbe",        "Color"                                        },
    
    { "Default_Description", "Studie",     "Survey"                                       },
    
    { "File_Help", "/t/helptext-de.jtx",   "/t/helptext.jtx"                              },
    
    { "",                  "",                                                    ""      },
  };
  
  /**
   * Translates a string label to the selected language.
   * @param labelCode The label.
   * @return The label in the appropriate language or "???" if there is no label with the
   *         requested name.
   */
  public static final String translate(String labelCode) {
    String result;
    // Requires initialize() to have run first, since table is null until then. Unknown labels
    // yield "???", while the empty label maps to "" through the last row.
    if ((result=(String) table.get(labelCode))==null) result=defaultValue;
    return result;
  }
  
  /**
   * Initializes the label table and appropriate marker variable
   * based on what language the system is set to.
   */
  public static void initialize() {
    String language=System.getProperty("microedition.locale");
    // Any locale not starting with lowercase "de", including a missing property, selects column 2
    // (English). Column 0 holds the label keys.
    languageIndex=(language!=null && language.startsWith("de") ? 1 : 2);
    // A capacity of 97 is well above the row count, so filling the table causes no rehash.
    table=new Hashtable(97);
    for (int r=0, rSize=translations.length; r<rSize; r++) {
      // A duplicate key would keep only the later row's text. Every entry must be non-null,
      // because Hashtable rejects null values.
      table.put(translations[r][0], translations[r][languageIndex]);
    }
  }
}
