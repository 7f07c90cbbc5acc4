#!/usr/bin/env bash
# Run by Maven: builds Capacitor, its AARs and the resources (target/app.apk) for Robolectric.
set -euo pipefail
mvn -q dependency:copy-dependencies
cd target
mkdir -p capacitor aar r classes public/values
(cd capacitor && npm pack -q @capacitor/android@6.2.1 | xargs tar xzf)
cap=capacitor/package/capacitor/src/main
res=(-S ../src/main/res -S public -S $cap/res)
packages=
for file in dependency/*.aar; do
    dir=aar/$(basename "$file" .aar)
    unzip -qo "$file" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(grep -Po 'package="\K[^"]+' "$dir/AndroidManifest.xml")
done
# aapt 1 does not take <id name="..."/>.
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/values.xml
# Public ids: each resource gets the id that R.java gives it.
awk 'BEGIN { print "<resources>" } END { print "</resources>" } /class [a-z]/ { type = $5 }
    / = 0x/ { sub(";", "", $6); if (type == "style") gsub("_", ".", $4)
        print "<public type=\"" type "\" name=\"" $4 "\" id=\"" $6 "\" />" }' \
    ../src/main/java/com/obvivio/app/R.java > public/values/public.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I dependency/android-all-*.jar \
    "${res[@]}" -A ../src/main/assets -A $cap/assets -F app.apk \
    -m -J r --custom-package com.getcapacitor.android --extra-packages "${packages#:}"
javac -encoding UTF-8 -d classes -cp "classes:dependency/*" $(find r $cap -name '*.java')
