#!/usr/bin/env bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR dependency to
# target/aar/main/*.aar (compile+runtime scope) and target/aar/test/*.aar (test scope).
#  0. unpacks each AAR into target/aar/{main,test}/<groupId>.<artifactId>/
#  1. copies each AAR's classes.jar (+ libs/*.jar) into target/classes resp. target/test-classes
#  2. runs aapt: R.java for the app package and for every AAR package (--extra-packages),
#     plus the binary resource APK that Robolectric loads (target/ec.ap_)
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
APP_PKG=com.garnotra.ec
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

unpack_aars() { # $1 = dir with *.aar files copied by maven-dependency-plugin; unpacks each into $1/<name>/
  local a
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    rm -rf "${a%.aar}" && mkdir -p "${a%.aar}"
    (cd "${a%.aar}" && jar xf "../$(basename "$a")")
    # AARs are built for aapt2; Debian's aapt (v1) rejects <id name="x"/> ("Found tag id where item is expected")
    if [ -d "${a%.aar}/res" ]; then
      find "${a%.aar}/res" -path '*/values*/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' {} +
    fi
  done
}
extract_classes() { # $1 = dir of unpacked AARs, $2 = destination class dir
  mkdir -p "$2"
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      (cd "$2" && jar xf "$OLDPWD/$j")
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack_aars $T/aar/main
extract_classes $T/aar/main $T/classes
if [ -d $T/aar/test ]; then unpack_aars $T/aar/test; extract_classes $T/aar/test $T/test-classes; fi

res_args=(-S src/main/res)
pkgs=()
for d in $T/aar/main/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ] && res_args+=(-S "${d}res")
  # an R class is needed for every library that declares resources (R.txt not empty)
  if [ -s "${d}R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")

mkdir -p $T/generated-sources/aapt
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -A src/main/assets \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --custom-package $APP_PKG \
  ${extra:+--extra-packages "$extra"} \
  -J $T/generated-sources/aapt \
  -F $T/ec.ap_
