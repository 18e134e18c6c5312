#!/usr/bin/env bash
# Compiles the app the way android-build.md records it: the AARs unpacked, R and the resource
# apk made by Debian's aapt v1, Kotlin 1.7.21 (with kotlin-android-extensions) run as a plain
# compiler, then javac. Run by Maven in the compile phase.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.alvifen.GPScontrolTAC
CLASSES=$T/classes
mkdir -p "$CLASSES" $T/aar $T/aar-classes $T/generated-sources/r

# 1. The AARs: classes for kotlinc (target/aar-classes) and for javac and tests (target/classes);
#    resources fixed for aapt v1 (which the AARs, written for aapt2, need).
if [ ! -f $T/aar/.done ] || [ -n "$(find $T/aars -newer $T/aar/.done -name '*.aar')" ]; then
    rm -rf $T/aar && mkdir -p $T/aar
    for a in $T/aars/*.aar; do
        d=$T/aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] || continue
            unzip -qo "$j" -d $T/aar-classes -x 'META-INF/MANIFEST.MF'
        done
        if [ -d "$d/res" ]; then
            find "$d/res" -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"/<attr name="\1"/g' \
                -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"/<attr name="\1"/g' {} +
        fi
    done
    touch $T/aar/.done
fi
cp -rn $T/aar-classes/. "$CLASSES"/

# 2. aapt: R.java for the app and every AAR package, and the resource apk Robolectric reads.
resdirs=() ; pkgs=()
for d in $T/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resdirs+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_

# 3. The sources: src/main/java and the library stand-ins in stubs/ (not the server stand-in).
{ find src/main/java stubs -path stubs/server -prune -o \( -name '*.kt' -o -name '*.java' \) -print | sort
  find $T/generated-sources/r -name '*.java'; } > $T/sources.txt
grep '\.java$' $T/sources.txt > $T/java-sources.txt

CP="$T/aar-classes:$(cat $T/compile.classpath)"

# 4. Kotlin, when a source changed since the last run. `compile.sh fast` compiles only the
#    Kotlin files changed since then, against the classes already compiled.
stamp=$T/kotlin.stamp
if [ "${1:-}" = fast ] && [ -f $stamp ]; then
    changed=$(grep '\.kt$' $T/sources.txt | while read -r f; do
        { [ "$f" -nt $stamp ] || ! grep -qxF "$f" $T/sources.last; } && echo "$f"; done || true)
    if [ -n "$changed" ]; then
        rm -rf $T/kfast
        java -Xmx2g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
            -jvm-target 1.8 -Xskip-metadata-version-check -nowarn \
            -Xnullability-annotations=@android.annotation:ignore \
            -Xplugin="$(ls $T/kotlinc/kotlin-android-extensions-*.jar)" \
            -P "plugin:org.jetbrains.kotlin.android:package=$PKG" \
            -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" \
            -classpath "$CLASSES:$CP" -d $T/kfast $changed $(cat $T/java-sources.txt)
        # The module file of a fast pass names only the changed files' facades: keep the full one.
        rm -f $T/kfast/META-INF/main.kotlin_module
        cp -r $T/kfast/. "$CLASSES"/
    fi
elif [ ! -f $stamp ] || [ -n "$(find src/main stubs -newer $stamp -type f | head -1)" ] \
    || ! cmp -s $T/sources.txt $T/sources.last; then
    ext=$(ls $T/kotlinc/kotlin-android-extensions-*.jar)
    {
        echo "-no-stdlib"; echo "-no-reflect"; echo "-jvm-target"; echo "1.8"
        echo "-Xskip-metadata-version-check"; echo "-nowarn"
        echo "-Xnullability-annotations=@android.annotation:ignore"
        echo "-Xplugin=$ext"
        echo "-P"; echo "plugin:org.jetbrains.kotlin.android:package=$PKG"
        echo "-P"; echo "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res"
        echo "-classpath"; echo "$CP"
        echo "-d"; echo "$CLASSES"
        cat $T/sources.txt
    } > $T/kotlinc.args
    java -Xmx2g -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler @$T/kotlinc.args
    cp $T/sources.txt $T/sources.last
    touch $stamp
fi

# 5. Java, against the Kotlin classes.
javac -nowarn -encoding UTF-8 -source 1.8 -target 1.8 -Xlint:-options -proc:none \
    -cp "$CLASSES:$CP" -d "$CLASSES" @$T/java-sources.txt
