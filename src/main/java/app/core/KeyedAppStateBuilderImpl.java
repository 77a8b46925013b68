package app.core;

import androidx.enterprise.feedback.KeyedAppState;

public final class KeyedAppStateBuilderImpl extends KeyedAppState.KeyedAppStateBuilder {
   public String key;
   public Integer severity;
   public String message;
   public String data;

   @Override
   public KeyedAppState.KeyedAppStateBuilder setKey(String key) {
      if (key == null) {
         short mask = (short)(ClientKeyProvider.cachedSeed() ^ 23297);
         throw new NullPointerException(TextDecoder.decode("Msih\u001be^q", mask));
      } else {
         this.key = key;
         return this;
      }
   }

   @Override
   public KeyedAppState.KeyedAppStateBuilder setSeverity(int severity) {
      this.severity = severity;
      return this;
   }

   @Override
   public KeyedAppState.KeyedAppStateBuilder setMessage(String message) {
      this.message = message;
      return this;
   }

   @Override
   public KeyedAppState.KeyedAppStateBuilder setData(String data) {
      this.data = data;
      return this;
   }

   @Override
   public KeyedAppState build() {
      String missing = "";
      if (this.key == null) {
         short base = (short)(DisplayKeyProvider.cachedSeed() ^ 10666);
         short offset = (short)(DisplayKeyProvider.cachedSeed() ^ 16174);
         int[] codes = new int["1{t\b".length()];
         CharCursor cursor = new CharCursor("1{t\b");
         int index = 0;

         while(cursor.hasNext()) {
            int ch = cursor.next();
            CharCodec codec = CharCodec.forChar(ch);
            codes[index] = codec.encode(base + index + codec.decode(ch) - offset);
            index++;
         }

         missing = new String(codes, 0, index);
      }

      if (this.severity == null) {
         String encoded = "j=.>,8.8<";
         short mask = (short)(DisplayKeyProvider.cachedSeed() ^ 3805);
         missing = new StringBuilder(missing).append(LabelDecoder.decode(encoded, mask)).toString();
      }

      if (!missing.isEmpty()) {
         short mask = (short)(ConfigKeyProvider.cachedSeed() ^ 17894);
         int[] codes = new int[",GTSLPL\u0004I;JMDLB@\u000f^c_cWghPK\\\"".length()];
         CharCursor cursor = new CharCursor(",GTSLPL\u0004I;JMDLB@\u000f^c_cWghPK\\\"");
         int index = 0;

         while(cursor.hasNext()) {
            int ch = cursor.next();
            CharCodec codec = CharCodec.forChar(ch);
            codes[index] = codec.encode((mask ^ index) + codec.decode(ch));
            index++;
         }

         String prefix = new String(codes, 0, index);
         missing = new StringBuilder(prefix).append(missing).toString();
         throw new IllegalStateException(missing);
      } else {
         return new KeyedAppStateImpl(this.key, this.severity, this.message, this.data, null);
      }
   }
}
