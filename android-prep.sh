#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after dependency:copy-dependencies put every AAR
# into target/aar-files/.  Usage: android-prep.sh <basedir> <app.package>
set -euo pipefail
B=$1; PKG=$2; T=$B/target; A=$T/aar
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
STAMP=$T/android-prep.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/src/main/java/${PKG//.//}/R.java" "$T/aar-files" "$B/pom.xml" -newer "$STAMP" -print -quit)" ]; then
  echo "android-prep: up to date"; exit 0; fi

# 0. unpack each AAR to target/aar/<file-name>/
for f in "$T"/aar-files/*.aar; do
  d=$A/$(basename "$f" .aar)
  [ -d "$d" ] && [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done

# 1. classes of every AAR (classes.jar + libs/*.jar) into target/classes, so they are on the
#    compile and test class paths (Maven itself puts no AAR on a class path)
mkdir -p "$T/classes"
for j in "$A"/*/classes.jar "$A"/*/libs/*.jar; do
  if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
done

# 2. resources: app res first (wins), then every AAR's res as overlay; R for app + every AAR package
RES=(-S "$B/src/main/res"); PKGS=()
for d in "$A"/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    # aapt v1 + API-29 framework-res do not know android:lStar (API 31): drop those references
    grep -rl 'android:lStar' "$d/res" | xargs -r sed -i '/android:lStar/d' || true
    # aapt v1 does not know the short form <id name="x"/>
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' || true
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ] && [ "$p" != "$PKG" ]; then PKGS+=("$p"); fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  --min-sdk-version 24 --target-sdk-version 34 \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# a checked-in app R.java (ids pinned by res/values/public.xml) wins over the generated one
if [ -f "$B/src/main/java/${PKG//.//}/R.java" ]; then rm -f "$T/generated-sources/aapt/${PKG//.//}/R.java"; fi
[ -d "$B/src/main/assets" ] || mkdir -p "$T/empty-assets"

# 3. where Robolectric finds manifest + binary resources
C=$T/generated-test-resources/robolectric/com/android/tools; mkdir -p "$C"
cat > "$C/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$( [ -d "$B/src/main/assets" ] && echo "$B/src/main/assets" || echo "$T/empty-assets" )
android_custom_package=$PKG
P
touch "$STAMP"; echo "android-prep: ${#RES[@]} res args, R for $PKG:$EXTRA"
