#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every
# AAR (direct and transitive) to target/aar/. Uses Debian's aapt v1 (apt-get install aapt android-framework-res).
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")" && pwd)
FW=${2:-/usr/share/android-framework-res/framework-res.apk}   # API 29 framework resources
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. unpack each AAR; its classes.jar (and libs/*.jar) -> target/classes, which javac and surefire both see;
#    its res/ (patched for aapt v1, see below) becomes one more -S directory
mkdir -p "$T/classes"
S=(); P=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$a" 'classes.jar' 'libs/*' 'res/*' R.txt AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt v1 (Android 10) does not take three things that these AARs' resources (written for aapt2) contain:
    # a. <id name="x"/> in values (lifecycle-runtime, lifecycle-viewmodel, savedstate): aapt v1 knows only <item type="id">
    # b. a format on a use of an android: attr in a declare-styleable (constraintlayout 2.0.1):
    #    'Attribute "android:alpha" has already been defined'; the format is the framework's anyway
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g; s/<\/id>/<\/item>/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g; s/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' {} +
    # c. @id/x used above its @+id/x in a layout (material 1.4.0 material_clock_period_toggle, material_timepicker_dialog):
    #    "No resource found that matches the given name"; @+id/ is the same id, declared where first used
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    S+=(-S "$d/res")
  fi
  # an R class for every library that declares resources (as Gradle does), but not for
  # androidx.lifecycle.viewmodel.savedstate: the project keeps that R by hand (no library class uses it)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ "$p" != androidx.lifecycle.viewmodel.savedstate ]; then P+=("$p"); fi
done

# 2. one package step: the app's res first (with aapt v1 the first -S wins), the libraries' res as
#    overlays; R.java for the app (com.fentevo) and each library package
GEN=$T/generated-sources/r; rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m -J "$GEN" -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${S[@]}" --auto-add-overlay -A "$B/src/main/assets" \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -F "$T/resources.ap_"

# 3. Robolectric's binary resources: the build-system API file on the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.fentevo
android_merged_assets=$B/src/main/assets
P
