#!/bin/sh
# Makes R.java and resources.ap_ from src/main/res with aapt2 (called by the pom in generate-sources),
# and compiles that R into the build's classes.
# Every resource keeps the id the first commit's R.java gives it (stable ids; styleables left out).
# usage: resources.sh <basedir> <build dir> <framework-res.apk>
set -e
B=$1; T=$2; F=$3
mkdir -p "$T/generated-sources/r"
aapt2 compile --dir "$B/src/main/res" -o "$T/res.zip"
awk '/class styleable/{s=1} /public static final class [a-z]/{if($0!~/styleable/)s=0; split($0,a," "); t=a[5]}
  !s && /public static final int /{split($0,b,/[ =;]+/); print "com.brasavo.waimai_send:" t "/" b[6] " = " b[7]}' \
  "$B/src/main/java/com/brasavo/waimai_send/R.java" > "$T/stable-ids.txt"
aapt2 link -o "$T/resources.ap_" -I "$F" --manifest "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" \
  --stable-ids "$T/stable-ids.txt" --java "$T/generated-sources/r" "$T/res.zip"
mkdir -p "$T/classes"
javac -nowarn -source 8 -target 8 -d "$T/classes" "$T/generated-sources/r/com/brasavo/waimai_send/R.java" 2>&1 | grep -v '^warning' || true
