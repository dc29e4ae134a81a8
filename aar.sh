#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks each AAR that the dependency plugin copied to
# target/aar: its classes.jar into target/classes, so javac and the tests see them, and its res
# into aapt's input. Then Debian's aapt makes R for the app and for each AAR's package, and the
# resource APK that Robolectric reads (target/belvirix.ap_).
set -euo pipefail
cd "$(dirname "$0")"
unpacked=target/aar-unpacked
rm -rf "$unpacked" target/generated-sources/r
mkdir -p "$unpacked" target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="$unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    # androidx.test's AARs come with Robolectric: their classes are the tests' alone.
    case "$aar" in
        */androidx.test.*) mkdir -p target/test-classes
                           unzip -qo "$dir/classes.jar" -d target/test-classes
                           continue ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/belvirix.ap_
