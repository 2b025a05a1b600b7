#!/bin/sh
# Unpacks each AAR's classes.jar into target/classes and compiles the app's and the AARs' resources
# with aapt into target/generated-sources/r (R classes) and target/resources.ap_ (for Robolectric).
set -e
cd target
mkdir -p classes generated-sources/r x
res=""; pkgs=""
for a in aar/*.aar; do
  d=x/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    # androidx.cardview.R is checked in under src/main/java
    [ "$p" = androidx.cardview ] || pkgs="$pkgs:$p"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
  --extra-packages "${pkgs#:}"
