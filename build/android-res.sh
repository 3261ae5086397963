#!/usr/bin/env bash
# Android steps Maven cannot do by itself. Run by exec-maven-plugin in phase generate-sources,
# working directory = project base dir. Inputs: target/aars-{runtime,test}.txt, written by
# dependency:build-classpath (includeTypes=aar) in phase initialize, in Maven's resolution order.
#  1. unzip every AAR into target/aar/<artifactId-version>/ (once; a .done marker skips it later)
#     and rewrite the few resource constructs aapt 1 cannot read;
#  2. extract each AAR's classes.jar (+ libs/*.jar) into target/classes, or, for test-only AARs
#     (androidx.test:monitor ...), into target/test-classes: that puts them on the class paths of
#     kotlinc, javac and Surefire (Maven itself never puts an .aar on a class path);
#  3. aapt-link src/main/res + every AAR's res/ into target/resources.ap_, generate the app's R.java
#     and, from each AAR's R.txt, an R.java for every library package (same ids);
#  4. write com/android/tools/test_config.properties so Robolectric (binary resources) finds them.
set -euo pipefail
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FRAMEWORK_RES ]; then
  bash "$(dirname "$0")/install-tools.sh"
fi

mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
runtime_aars=$(tr ':' '\n' < $T/aars-runtime.txt)
test_aars=$(tr ':' '\n' < $T/aars-test.txt)

unpack() {  # $1 = .aar file, $2 = where its classes go
  local dir; dir=$T/aar/$(basename "$1" .aar)
  [ -f "$dir/.done" ] && return 0
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  if [ -d "$dir/res" ]; then
    # aapt 1 reads neither the short <id name="x"/> (lifecycle 2.3, savedstate 1.1), nor a format=
    # on an android: attr inside a declare-styleable (constraintlayout 2.1), nor a layout's @id/x
    # that is declared (@+id/x) only further down (material 1.4): rewrite to equivalent forms.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  touch "$dir/.done"
}

res_args=(-S src/main/res)   # aapt: the first -S wins, so the app's own res/ comes first
packages=(); rtxts=()
for aar in $runtime_aars; do
  unpack "$aar" $T/classes
  dir=$T/aar/$(basename "$aar" .aar)
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ -f "$dir/R.txt" ]; then packages+=("$pkg"); rtxts+=("$dir/R.txt"); fi
done
for aar in $test_aars; do
  grep -qxF "$aar" <<<"$runtime_aars" || unpack "$aar" $T/test-classes
done

# R.java: aapt writes the app's R (all symbols, final ids) and R.txt; each library gets an R class
# in its own package holding only the symbols of its own R.txt, with the app's ids (as Gradle does;
# aapt's --extra-packages would copy every symbol into every package: ~130 MB of Java here).
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I $FRAMEWORK_RES \
  "${res_args[@]}" -A src/main/assets \
  -J $T/generated-sources/r --output-text-symbols $T \
  -F $T/resources.ap_
for i in "${!packages[@]}"; do
  pkg=${packages[$i]}; rtxt=${rtxts[$i]}
  out=$T/generated-sources/r/${pkg//.//}/R.java
  [ -f "$out" ] && continue   # two AARs with one package: the first wins (R.txt includes deps)
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val) || (k in done)) next
      done[k] = 1; if (!($2 in body)) types[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", types[i], body[types[i]]
          print "}" }' $T/R.txt "$rtxt" > "$out"
done

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.selredex.power.nnine
PROPS
