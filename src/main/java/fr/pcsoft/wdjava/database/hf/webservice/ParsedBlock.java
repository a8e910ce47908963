/*
 * Holds one tagged block found in SQL text: the name that is later passed to FileUtils.readFile,
 * where the tag starts, how many characters it spans through its closing brace, and an optional
 * type. Instances start empty with the default type, and WebServiceDatabaseConnection.findBlocks
 * fills them field by field.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

final class ParsedBlock {
   String content;
   int startIndex;
   int length;
   String type;
   static final String NAME_ATTR;
   static final String SIZE_ATTR;
   static final String TYPE_ATTR;
   static final String OPEN_TAG;
   static final String CLOSE_TAG;

   private ParsedBlock() {
      this.content = "";
      this.startIndex = 0;
      this.length = 0;
      // type keeps TYPE_ATTR unless findBlocks finds a type attribute in the tag and replaces it.
      this.type = TYPE_ATTR;
   }

   ParsedBlock(ConstructorTag tag) {
      this();
   }

   static {
      OPEN_TAG = decode(splitChars(""));
      NAME_ATTR = decode(splitChars(""));
      CLOSE_TAG = decode(splitChars(""));
      TYPE_ATTR = decode(splitChars(""));
      SIZE_ATTR = decode(splitChars(""));
   }

   /**
    * A one-character input gets an extra XOR with 55 before decode applies its own per-position
    * mask; longer inputs pass through unchanged.
    */
   private static char[] splitChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 55);
      }

      return chars;
   }

   // Decodes a string constant stored in obfuscated form.
   private static String decode(char[] chars) {
      int length = chars.length;

      for (int i = 0; length > i; i++) {
         switch (i % 5) {
            case 0:
               chars[i] = (char)(chars[i] ^ 30);
               break;
            case 1:
               chars[i] = (char)(chars[i] ^ 56);
               break;
            case 2:
               chars[i] = (char)(chars[i] ^ 66);
               break;
            case 3:
               chars[i] = (char)(chars[i] ^ 2);
               break;
            case 4:
               chars[i] = (char)(chars[i] ^ 55);
         }
      }

      return new String(chars).intern();
   }
}
