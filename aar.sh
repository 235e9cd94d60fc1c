#!/bin/sh
# Run by Maven: unpacks the copied AARs into target/classes and runs aapt for R.java and core.ap_.
set -e
cd target && mkdir -p classes
S=; P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../${a#aar/}")
  [ -f "$d/classes.jar" ] && (cd classes && jar xf "../$d/classes.jar")
  [ -d "$d/res" ] && S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
rm -rf r && mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res -A ../src/main/assets $S \
  -J r -F core.ap_ --extra-packages "${P#:}"
javac -nowarn -d classes $(find r -name R.java)
