#!/usr/bin/env bash
# Mirrors the source tree ($1) into $2 as symbolic links, less the files named in the left-out
# list ($3: one path per line, relative to the project's root; '#' starts a comment). The
# compilers read $2, so a file on the list stays out of the build without being moved or emptied.
set -euo pipefail
SRC=$(cd "$1" && pwd); OUT=$2; LIST=$3
ROOT=$(cd "$SRC/../../.." && pwd)
rm -rf "$OUT"; mkdir -p "$OUT"
declare -A skip=()
if [ -f "$LIST" ]; then
  while IFS= read -r line; do
    line=${line%%#*}; line=${line%"${line##*[![:space:]]}"}
    [ -n "$line" ] && skip["$ROOT/$line"]=1
  done < "$LIST"
fi
n=0
while IFS= read -r -d '' f; do
  [ -n "${skip[$f]:-}" ] && continue
  rel=${f#"$SRC"/}
  mkdir -p "$OUT/$(dirname "$rel")"
  ln -s "$f" "$OUT/$rel"
  n=$((n + 1))
done < <(find "$SRC" -type f \( -name '*.java' -o -name '*.kt' \) -print0)
echo "sources.sh: $n files in the build, ${#skip[@]} left out"
