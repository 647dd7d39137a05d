#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied the aars to target/aar (main) and target/aar-test.
# Produces: target/generated-sources/r/**/R.java (app + every library package), target/resources.ap_ (binary
# resources for Robolectric), target/test-classes/com/android/tools/test_config.properties, and copies every
# aar's classes.jar (+ libs/*.jar) into target/classes (main aars) or target/test-classes (test-only aars).
set -euo pipefail
T=$1                                    # ${project.build.directory}
B=$(pwd)                                # ${project.basedir}
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
MANIFEST=$B/src/main/AndroidManifest.xml

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aapt-fix/values"

# unzip each aar to target/aar[-test]/<artifactId-version>/ and copy its classes to the output dirs
# (Maven can't put an .aar on a classpath)
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  case "$d" in "$T"/aar-test/*) out="$T/test-classes";; *) out="$T/classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then (cd "$out" && unzip -qo "$j"); fi; done
done

# resource dirs + library packages (only libs that declare resources need an R class)
RES=(-S "$B/src/main/res"); PKGS=()
for d in "$T"/aar/*/; do
  d=${d%/}; [ -d "$d/res" ] || continue
  RES+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# aapt (v1) fixes in the libraries' values: (a) it rejects a format on a framework attr inside <declare-styleable>
# (aapt2 ignores it), e.g. constraintlayout's <attr format="float" name="android:alpha"/> -> "already defined";
# (b) it doesn't know the <id name=".."/> shorthand (lifecycle, savedstate) -> <item type="id" name=".."/>;
# (c) it rejects fraction values in <dimen> (material 1.6: <dimen name="m3_fab_corner_size">30%</dimen>)
find "$T"/aar/*/res -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
  -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
# resources for API >= 30 (e.g. material's values-v31 -> @android:color/system_neutral1_1000) can't compile against the
# API 29 framework-res: drop them (the app then behaves as on API 29 for those resources)
find "$T"/aar/*/res -mindepth 1 -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
# aapt (v1) can't resolve forward references like @id/foo before the @+id/foo in the same layout: pre-declare all ids
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$B/src/main/res" "$T"/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$T/aapt-fix/values/ids.xml"
RES+=(-S "$T/aapt-fix")

EXTRA=$(IFS=:; echo "${PKGS[*]}")
# -m -J: R.java for the manifest package AND (same ids, final ints) every --extra-packages package; -F: resource apk
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" "${RES[@]}" -A "$B/src/main/assets" \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
