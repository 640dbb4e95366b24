#!/usr/bin/env bash
# Prepara lo que Maven no hace con los AAR: los desempaca, pone sus clases en el class path,
# corrige sus recursos para aapt v1 y enlaza en una sola llamada a aapt los recursos de la app
# con los de cada AAR (target/resources.ap_ para Robolectric, R de las librerías en
# target/generated-sources/r). El R de la app es el de src/main/java y no se genera otro.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"

for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T"/aar/"$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d="$T/aar-x/$scope/$(basename "$aar" .aar)"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
  done
done

# aapt v1 no acepta <id name=.../>, ni format en un atributo android:, ni android:lStar (API 31).
find "$T/aar-x/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="android:lStar"\s*/>#<attr format="float" name="android_lStar"/>#g'

args=(-S src/main/res)
paquetes=()
for d in "$T"/aar-x/main/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${paquetes[*]}")

aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

# El R de la app ya está en src/main/java con sus números; el de aapt queda aparte para compararlos.
mv "$T/generated-sources/r/com/fensatra/heiwamonitoreo/R.java" "$T/R-aapt.java"
