#!/bin/bash
# Build step run by the pom (generate-sources): unzips the AARs that maven-dependency-plugin copied
# into target/aars, puts their classes on the class path (the test AARs on the test class path) and
# runs Debian's aapt for R and the resource apk that Robolectric loads (target/bimgis.ap_).
set -euo pipefail
cd "$1"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  out=$T/classes
  [[ $name == test-* ]] && out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; fi
  done
  if [ -d "$dir/res" ] && [[ $name != test-* ]]; then res_args+=(-S "$dir/res"); fi
done
packages=android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.coreutils
packages=$packages:android.support.fragment:android.support.v7.recyclerview:android.support.coordinatorlayout
packages=$packages:android.support.graphics.drawable:android.support.asynclayoutinflater:android.support.customview
packages=$packages:android.support.drawerlayout:android.support.loader:android.support.slidingpanelayout
packages=$packages:android.support.swiperefreshlayout:android.support.v7.viewpager
packages=$packages:com.android.databinding.library.baseAdapters
packages=$packages:com.zalvibex.base:com.calnovia.libprinter:sketch.jackyoung.com.scalesketchpaddemo
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_args[@]}" "${assets[@]}" \
  --extra-packages $packages -F $T/bimgis.ap_
