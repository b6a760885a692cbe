#!/usr/bin/env bash
# Unpacks the AARs copied by the dependency plugin, puts their classes on the class path
# (target/classes), links all resources with aapt2 into target/resources.ap_ and writes one R
# for the app and every library package, plus Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK="$1"
T=$(realpath -m "${2:-target}")
rm -rf $T/aar $T/flat $T/generated-sources/r
mkdir -p $T/aar $T/flat $T/aar-classes $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
links=() assets=() packages=()
for a in $(find $T/aars -name '*.aar' | sort); do
  n=$(basename "$a" .aar); d=$T/aar/$n
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/aar-classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/aar-classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$n.flata
    links+=(-R $T/flat/$n.flata)
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
cp -r $T/aar-classes/. $T/classes/
aapt2 compile --dir src/main/res -o $T/flat/app.flata
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" "${links[@]}" -R $T/flat/app.flata "${assets[@]}" \
  --java $T/generated-sources/r -o $T/resources.ap_
R=$T/generated-sources/r/spam/blocker/app/R.java
sed -i 's/public static final class/public static class/' $R
classes=$(grep -o 'public static class [a-z_]*' $R | awk '{print $4}')
for p in $(printf '%s\n' "${packages[@]}" | sort -u); do
  [ "$p" = spam.blocker.app ] && continue
  dir=$T/generated-sources/r/${p//.//}; mkdir -p "$dir"
  { echo "package $p;"; echo "public final class R {";
    for c in $classes; do echo "  public static class $c extends spam.blocker.app.R.$c {}"; done
    echo "}"; } > "$dir/R.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=spam.blocker.app
PROPS
