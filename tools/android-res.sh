#!/usr/bin/env bash
# Prepares Android library dependencies and resources for the Maven build (run by exec-maven-plugin
# in generate-sources, after maven-dependency-plugin copied every AAR dependency to target/aars):
#   1. unpacks each AAR into target/aar/<groupId.artifactId-version>/ (Maven has no 'aar' unarchiver),
#   2. extracts each AAR's classes.jar (and libs/*.jar) into target/classes, so javac, surefire and
#      Robolectric see the library classes,
#   3. compiles app + library resources with aapt 1 into target/resources.ap_ and R.java files
#      (target/generated-sources/aapt),
#   4. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
# Needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res).
set -euo pipefail

basedir=$1          # ${project.basedir}
target=$2           # ${project.build.directory}
package=$3          # the app's package (R class package)

framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }
JAR=${JAVA_HOME:+$JAVA_HOME/bin/}jar
# copy-dependencies copies again whatever is missing, so each build sees only the current AARs.
trap 'rm -rf "$target/aars"' EXIT

unpacked=$target/aar
classes=$target/classes
gen=$target/generated-sources/aapt
apk=$target/resources.ap_
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$classes" "$gen"

res_dirs=()
for aar in "$target"/aars/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  mkdir -p "$dir"
  (cd "$dir" && "$JAR" xf "$aar")
  mkdir -p "$dir/classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$dir/classes" && "$JAR" xf "$jar"); fi
  done
  rm -rf "$dir/classes/META-INF" "$dir/classes/module-info.class"
  cp -R "$dir/classes/." "$classes/"
  if [ -d "$dir/res" ]; then
    # aapt 1 only knows <item type="id" name="x"/>, not aapt 2's short form <id name="x"/>.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done
# A class under src/main/java that a library also has would silently replace the library's copy
# in target/classes (e.g. a Play services stand-in that play-services-basement already provides).
clashes=$( (cd "$basedir/src/main/java" && find . -name '*.java'; cd "$basedir/stubs" && find . -name '*.java') | sed 's#^\./##; s#\.java$#.class#' \
  | while read -r c; do
      for f in "$unpacked"/*/classes/"$c"; do
        if [ -e "$f" ]; then echo "  ${c%.class} (also in ${f#"$unpacked"/})"; fi
      done
    done)
if [ -n "$clashes" ]; then echo "android-res: source classes clash with library classes:"$'\n'"$clashes" >&2; exit 1; fi

# Every package whose R class the library classes use gets one from aapt (--extra-packages),
# except the app's own and those whose R.java is committed under src/main/java (androidx.cardview).
extra_packages=$( (grep -rhoaE --include='*.class' '[A-Za-z0-9_/]+/R\$[a-z]+' "$unpacked"/*/classes || true) \
  | sed -E 's#/R\$[a-z]+$##' | sort -u | tr / . \
  | while read -r p; do
      [ "$p" = android ] || [ "$p" = "$package" ] || [ -f "$basedir/src/main/java/${p//.//}/R.java" ] || echo "$p"
    done | paste -sd: -)
echo "android-res: R classes for $package and $extra_packages"

# The first -S wins for a resource defined twice; library dirs are overlays (--auto-add-overlay).
aapt package -f -m --auto-add-overlay \
  -M "$basedir/src/main/AndroidManifest.xml" \
  -I "$framework" \
  -A "$basedir/src/main/assets" \
  -S "$basedir/src/main/res" "${res_dirs[@]}" \
  -J "$gen" --extra-packages "$extra_packages" \
  -F "$apk"

props=$target/test-classes/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
cat > "$props" <<PROPS
android_merged_manifest=$basedir/src/main/AndroidManifest.xml
android_resource_apk=$apk
android_custom_package=$package
PROPS
echo "android-res: $(ls "$target"/aars | wc -l) AARs, resources in $apk, R.java in $gen"
