#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files, compiles and links src/main/res with their
# resources through Debian's aapt2, generates R for every package, and tells Robolectric where the table is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

unpack() { # aar, folder of its classes
  local name; name=$(basename "$1" .aar)
  mkdir -p "$T/aar/$name"
  unzip -qo "$1" -d "$T/aar/$name"
  if [ -f "$T/aar/$name/classes.jar" ]; then
    unzip -qo "$T/aar/$name/classes.jar" -x META-INF/MANIFEST.MF -d "$2" 2>/dev/null || [ $? -eq 11 ]
  fi
}
for f in $T/aar-files/*.aar; do unpack "$f" $T/classes; done
for f in $T/test-aar-files/*.aar; do unpack "$f" $T/test-classes; done

flats=()
packages=()
for d in $T/aar/*/; do
  name=$(basename "$d")
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case " ${packages[*]-} " in *" $pkg "*) ;; *) [ -n "$pkg" ] && packages+=("$pkg") ;; esac
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$name.zip"
    flats+=("$T/flat/$name.zip")
  fi
done
# The project's own resources come last, so they override a library's of the same name.
aapt2 compile --dir src/main/res -o $T/flat/main.zip
flats+=($T/flat/main.zip)
# Packages of this tree whose R the code uses, besides the manifest's: each package that holds first-commit
# R$*.java files (built from this generated R instead), and those named in build/r-packages.txt.
while read -r pkg; do
  [ -n "$pkg" ] && packages+=("$pkg")
done < <( (find src/main/java -name 'R$*.java' -printf '%h\n' | sed 's|^src/main/java/||; s|/|.|g'
  [ -f build/r-packages.txt ] && cat build/r-packages.txt) | sort -u)

extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -I $FRAMEWORK "${assets[@]}" --manifest src/main/AndroidManifest.xml --package-id 0x60 --allow-reserved-package-id \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$extra" -o $T/resources.ap_ "${flats[@]}"

root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.oplus.smartengine
PROPS
# The example host draws its picture with Robolectric's native graphics where that runtime exists; the tests keep
# the default graphics mode, so they run the same on every machine.
case "$(uname -s)/$(uname -m)" in
  Linux/x86_64|Darwin/*)
    mkdir -p $T/test-classes/com/oplus/smartengine/host
    printf "sdk=35\ngraphicsMode=NATIVE\n" > $T/test-classes/com/oplus/smartengine/host/robolectric.properties ;;
esac
