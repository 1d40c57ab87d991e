#!/usr/bin/env bash
# Maven knows no AARs: unpack the ones copy-dependencies left in target/dependency, put their classes
# into target/classes, compile every resource with aapt and compile the libraries' R classes.
# The app's own R is the committed R.java; its ids are pinned here from that file.
set -euo pipefail
T=target
rm -rf $T/aar $T/gen $T/pins && mkdir -p $T/aar $T/gen $T/pins/values $T/classes
res=() pkgs=()
for f in $T/dependency/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  # aapt 1 wants <item type="id">, no format on android: attrs, and no forward @id/ references.
  find "$d/res" -name '*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g; s/"@id\//"@+id\//g' {} +
  res+=(-S "$d/res")
done
awk '/ class [a-z]+ \{/ { t = $5 }
  / int .* = 0x/ { n = $4; v = $6; sub(";", "", v); if (t == "style") gsub("_", ".", n)
    if (t == "id") print "<item type=\"id\" name=\"" n "\"/>"
    print "<public type=\"" t "\" name=\"" n "\" id=\"" v "\"/>" }
  BEGIN { print "<resources>" } END { print "</resources>" }' src/main/java/pl/evmeria/dzwoni/R.java > $T/pins/values/public.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $T/pins -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/gen -F $T/resources.ap_
rm $T/gen/pl/evmeria/dzwoni/R.java
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
