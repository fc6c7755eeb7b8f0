#!/bin/bash
# Puts the classes of the AAR dependencies on the class paths and generates R with aapt.
# Maven resolves AARs but puts none on a class path: the dependency plugin has copied them to
# <target>/aar/main and <target>/aar/test; here each is unzipped, its classes.jar and libs/*.jar
# go into target/classes (main) or target/test-classes (test), and aapt links the app's
# resources over the main AARs' resources into <target>/app-resources.ap_ and R.java.
set -e
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # <aar folder> <class folder> <unpack folder>
    mkdir -p "$2" "$3"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$3/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit code 11: a jar that holds nothing but META-INF
            [ -e "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$2" > /dev/null 2>&1 || [ $? = 11 ]; }
        done
    done
    return 0
}

unpack "$target/aar/main" "$target/classes" "$target/aar/unpacked-main"
unpack "$target/aar/test" "$target/test-classes" "$target/aar/unpacked-test"

args=(-S src/main/res)
packages=()
for dir in "$target"/aar/unpacked-main/*; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$target/generated-sources/aapt" && mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -J "$target/generated-sources/aapt" -F "$target/app-resources.ap_" "${args[@]}" \
    ${extra:+--extra-packages "$extra"}
