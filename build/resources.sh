#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class paths,
# makes R with aapt from src/main/res (+ the AARs' and PullToRefresh's res), compiles the R classes,
# and tells Robolectric where the resources are.
set -euo pipefail
T=target
[ -d $T/pulltorefresh/res ] || unzip -q -o $T/apklib/library-2.1.1.apklib -d $T/pulltorefresh
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/aar-x
S_ARGS=(-S src/main/res -S $T/pulltorefresh/res)
PKGS=com.syverio.chinacheezesdk:com.handmark.pulltorefresh.library
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -q -o "../aar-x/$name/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
# AARs only the tests use (Robolectric's androidx.test): classes onto the test class path.
for aar in $T/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -f "$T/aar/$name.aar" ] && [ ! -d "$T/aar-x/$name" ]; then
    mkdir -p "$T/aar-x/$name"; unzip -q -o "$aar" -d "$T/aar-x/$name"
    mkdir -p $T/test-aar-classes; [ -f "$T/aar-x/$name/classes.jar" ] && (cd $T/test-aar-classes && unzip -q -o "../aar-x/$name/classes.jar")
  fi
done
aapt package -f -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${S_ARGS[@]}" \
  --auto-add-overlay --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
find $T/generated-sources/r -name R.java | sort > $T/r-files.txt
# The app's classes inline R's ids: when R changes, have the compiler rebuild them all.
sum=$(cat $(cat $T/r-files.txt) | md5sum)
[ "$sum" = "$(cat $T/r.md5 2>/dev/null)" ] || rm -rf $T/maven-status
echo "$sum" > $T/r.md5
javac -nowarn -encoding UTF-8 -source 17 -target 17 -d $T/classes @$T/r-files.txt
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $T/test-classes/com/android/tools/test_config.properties
