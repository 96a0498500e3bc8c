#!/usr/bin/env bash
# Run by exec-maven-plugin at generate-sources.
#  1. unpacks each AAR copied by maven-dependency-plugin (it cannot unpack .aar itself),
#  2. extracts classes.jar and libs/*.jar of main AARs into target/classes, of test AARs into
#     target/test-classes (javac and surefire both see those directories),
#  3. runs Debian's aapt once: R.java for the app and every AAR package (-J) + resource APK (-F).
set -euo pipefail
: "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${APP_RES:?}" "${AAR_FILES:?}" "${AARS_DIR:?}" \
  "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${R_DIR:?}" "${RES_APK:?}" "${JAR:=jar}"

extract() {  # extract <zip> <dir>
  mkdir -p "$2"; (cd "$2" && "$JAR" xf "$1")
}

for kind in main test; do
  dest=$CLASSES_DIR; [ "$kind" = test ] && dest=$TEST_CLASSES_DIR
  mkdir -p "$dest"
  for aar in "$AAR_FILES/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$AARS_DIR/$kind/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir"; extract "$aar" "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$dest"
    done
  done
  rm -rf "$dest/META-INF"
done

args=(-S "$APP_RES")           # first -S wins: the app's resources override the libraries'
[ -d "${APP_ASSETS:-}" ] && args+=(-A "$APP_ASSETS")
pkgs=()
for dir in "$AARS_DIR"/main/*/; do
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then args+=(-S "${dir%/}/res"); fi
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
mkdir -p "$R_DIR" "$(dirname "$RES_APK")"
extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${args[@]}" \
  --extra-packages "$extra" -J "$R_DIR" -F "$RES_APK"
