#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. The pom runs it in generate-sources, after
# maven-dependency-plugin has copied every AAR to target/aar/*.aar and kotlin-android-extensions
# to target/kae/. It:
#   1. unpacks each AAR and puts its classes.jar + libs/*.jar into target/classes (compile + test class path);
#   2. rewrites the few aapt2-only constructs in the AARs' res/ so Debian's aapt (v1) accepts them;
#   3. compiles app + AAR res into target/resources.apk and R classes (app packages: full R by aapt,
#      library packages: tiny R whose nested classes extend the app's, so one copy of the ids);
#   4. writes com/android/tools/test_config.properties, which tells Robolectric where the apk/manifest are;
#   5. un-shades kotlin-android-extensions for kotlin-maven-plugin's (non-embeddable) compiler.
set -euo pipefail
cd "$(dirname "$0")"
APP_PKG=com.hikvision.park.wafangdian
EXTRA_PKGS=com.hikvision.carservice:com.hikversion.baselib:com.hikvision.common   # more packages that get the app's full R
FW=/usr/share/android-framework-res/framework-res.apk         # API 29, from Debian
T=$PWD/target; A=$T/aar

# 0. Debian tools (nothing arch-specific: aapt is built per arch by Debian, framework-res is arch:all)
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

# 0b. the sources to compile: src/main/java less the files held out in held-out.txt (one path a line, under src/main/java)
rm -rf $T/java; mkdir -p $T/java
tar -C src/main/java -cf - $(grep -v '^#' held-out.txt | sed '/^$/d; s/^/--exclude=/') . | tar -C $T/java -xf -

# 1. AARs: unpack; their jars' classes go to target/classes
mkdir -p $T/classes
for f in $A/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -q -o $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d $T/classes; done
done
rm -rf $T/classes/module-info.class $T/classes/META-INF/versions   # keep target/classes a plain class path dir

# 2. aapt2 -> aapt1 rewrites in the AARs' res
[ -s $T/fw-attrs.txt ] || aapt dump resources $FW | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > $T/fw-attrs.txt
for r in $A/*/res; do
  # <macro> (aapt2 only): inline each @macro/x, then drop the definitions
  grep -hsE '^\s*<macro name=' $r/values/*.xml | sed -E 's#^\s*<macro name="(\w+)">([^<]*)</macro>\s*$#s|@macro/\1([^A-Za-z0-9_])|\2\\1|g#' > $T/macros.sed || true
  if [ -s $T/macros.sed ]; then find $r -name '*.xml' -exec sed -i -E -f $T/macros.sed {} +; sed -i '/<macro name=/d' $r/values/*.xml; fi
  # <id name=x/> -> <item type=id>; android:* attrs redeclared with a format; <dimen>NN%</dimen>
  find $r -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
  # forward references @id/x in layouts etc. need @+id/x in aapt1
  find $r -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
# android:X attributes newer than API 29 (e.g. lStar in core's ColorStateListItem): keep the styleable
# field (R.styleable.Foo_android_X) via a local attr "android_X"; drop style items/XML attributes using X
for x in $(grep -rhoE '(name="android:\w+"|android:\w+=)' $A/*/res --include=*.xml | sed -E 's/.*android:(\w+).*/\1/' | sort -u | comm -23 - $T/fw-attrs.txt); do
  find $A/*/res -name '*.xml' -exec sed -i -E \
    -e "s#<attr name=\"android:$x\"\s*/>#<attr format=\"reference|string|integer|boolean|color|float|dimension|fraction\" name=\"android_$x\"/>#g" \
    -e "/<item name=\"android:$x\"/d" -e "s# android:$x=\"[^\"]*\"##g" {} +
done

# 3. resources.apk + R. App res first (it overrides libraries); res dirs for API > 29 are ignored.
rm -rf $T/r; mkdir -p $T/r
aapt package -f -m --auto-add-overlay --max-res-version 29 -I $FW -M src/main/AndroidManifest.xml \
  -S src/main/res $(for r in $A/*/res; do echo -S $r; done) $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  --extra-packages $EXTRA_PKGS -J $T/r -F $T/resources.apk 2>&1 >/dev/null | { grep -v '^max res' >&2 || true; }
APP_R=$T/r/${APP_PKG//.//}/R.java
sed -i 's/public static final class /public static class /' $APP_R
TYPES=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' $APP_R)
for p in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $A/*/AndroidManifest.xml | sort -u); do
  [ -e $T/r/${p//.//}/R.java ] && continue
  mkdir -p $T/r/${p//.//}
  { echo "package $p; public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > $T/r/${p//.//}/R.java
done
javac -nowarn --release 11 -d $T/classes $(find $T/r -name R.java)

# 4. Robolectric (4.18.1 DefaultManifestFactory) reads these keys from the test class path
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  $PWD/src/main/AndroidManifest.xml $T/resources.apk $APP_PKG > $T/test-classes/com/android/tools/test_config.properties

# 5. kotlin-android-extensions is built for kotlin-compiler-embeddable (com.intellij relocated under
#    org.jetbrains.kotlin.); kotlin-maven-plugin runs kotlin-compiler, so rename those references back.
cat > $T/Unshade.java <<'EOF'
import java.io.*; import java.util.zip.*;
public class Unshade {
  public static void main(String[] a) throws Exception {
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(e.getName().endsWith(".class") ? fix(b) : b);
      }
    }
  }
  static byte[] fix(byte[] b) throws IOException {   // rewrite the constant pool's UTF8 entries
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(); DataOutputStream out = new DataOutputStream(bo);
    out.writeLong(in.readLong());
    int n = in.readUnsignedShort(); out.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte(); out.writeByte(tag);
      switch (tag) {
        case 1: out.writeUTF(in.readUTF().replace("org/jetbrains/kotlin/com/intellij/", "com/intellij/")
                                         .replace("org.jetbrains.kotlin.com.intellij.", "com.intellij.")); break;
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        default: out.writeInt(in.readInt());   // 3 4 9 10 11 12 17 18
      }
    }
    in.transferTo(out); return bo.toByteArray();
  }
}
EOF
java $T/Unshade.java $T/kae/kotlin-android-extensions.jar $T/kae/android-extensions-unshaded.jar
