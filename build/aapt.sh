#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars (its classes.jar into target/classes, androidx.test's
# monitor into target/test-classes), then links the app's resources with every AAR's using Debian's aapt
# against framework-res (API 29), writing R for the app and for each AAR package. Run by Maven from the root.
set -e
aars=target/aars
mkdir -p target/classes target/test-classes target/generated-sources/r
res=(); pkgs=()
for a in "$aars"/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
    out=target/classes; case "$d" in */monitor-*) out=target/test-classes;; esac
    [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "../../$d/classes.jar")
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
