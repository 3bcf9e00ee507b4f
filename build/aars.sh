#!/usr/bin/env bash
# Puts the library AARs' classes on the class paths (Maven cannot) and builds R and the
# resource apk from the app's and the libraries' res with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt
res=() pkgs=()
unpack() {
  for a in $(tr ':' ' ' < $1); do
    d=$t/aar/$(basename $a .aar)
    [ -d $d ] && [ $2 != classes ] && continue
    unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/$2; done
    [ $2 = classes ] || continue
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  done
}
unpack $t/aars.txt classes
unpack $t/test-aars.txt test-classes
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ -m \
  -J $t/generated-sources/aapt -S src/main/res "${res[@]}" -A src/main/assets --extra-packages $extra
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=color.clrapp.rangolicolor
END
