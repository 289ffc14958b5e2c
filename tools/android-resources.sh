#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that dependency:copy-dependencies left in
# <build>/aars, puts their classes where javac and surefire see them, links the app's and the AARs'
# resources with Debian's aapt (R.java for every R package, and the resource apk that Robolectric reads)
# and writes Robolectric's test_config.properties.
# Usage: tools/android-resources.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; framework=$3
aars=$out/aars; work=$out/aar
mkdir -p "$work" "$out/classes" "$out/test-aar-classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

# AARs only the tests use (robolectric brings them) go on the test class path only (surefire's
# additionalClasspathElements), outside test-classes, where surefire would look for tests.
test_only=" monitor espresso-idling-resource "
res_dirs=(); packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt v1 rejects <id name="..."/>: write it the older way.
    if [ -d "$dir/res" ]; then
      { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
    touch "$dir"
  fi
  artifact=${name%-*}
  dest=$out/classes
  case "$test_only" in *" $artifact "*) dest=$out/test-aar-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra="com.cydebex.speedflex:com.cydebex.rwanalytics:com.alretix.wifi.connecter"
for p in "${packages[@]}"; do extra="$extra:$p"; done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" ${EXTRA_RES:+-S "$EXTRA_RES"} "${res_dirs[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.cydebex.lineman
PROPS

# The speed-test engine stand-in (stubs/zap): libhello-jni.so for MeterActivity's
# System.loadLibrary, on java.library.path for surefire. JNI headers come from the JDK.
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
if [ ! -f "$out/native/libhello-jni.so" ] || [ "$base/stubs/zap/hello-jni.c" -nt "$out/native/libhello-jni.so" ]; then
  mkdir -p "$out/native"
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/native/libhello-jni.so" "$base/stubs/zap/hello-jni.c" -lpthread
fi
# ZBar's native iconv stand-in (stubs/zbar): libiconv.so for ScannerActivity's System.loadLibrary.
if [ ! -f "$out/native/libiconv.so" ] || [ "$base/stubs/zbar/iconv.c" -nt "$out/native/libiconv.so" ]; then
  mkdir -p "$out/native"
  gcc -shared -fPIC -O2 -o "$out/native/libiconv.so" "$base/stubs/zbar/iconv.c"
fi
