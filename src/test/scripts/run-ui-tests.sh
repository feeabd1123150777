#!/bin/bash
# run-ui-tests.sh <target dir> [JVM args]: プラットフォーム内でテストを実行する。
# 終了コード: 0 成功, 1 失敗または結果行なし, 13 起動エラー, 124 タイムアウト
set -u
TARGET=$(cd "${1:?usage: run-ui-tests.sh <target dir> [jvm args]}" && pwd); shift
UT=$TARGET/ui-test; LOG=$UT/ui-test.log; XVFB_PID=
cleanup() { if [ -n "$XVFB_PID" ]; then kill "$XVFB_PID" 2>/dev/null; wait "$XVFB_PID" 2>/dev/null; fi; }
trap cleanup EXIT
if [ -z "${DISPLAY:-}" ]; then
  rm -f "$UT/xvfb.display"
  Xvfb -displayfd 3 -screen 0 1280x1024x24 -nolisten tcp 3>"$UT/xvfb.display" 2>"$UT/xvfb.log" & XVFB_PID=$!
  for _ in $(seq 1 100); do [ -s "$UT/xvfb.display" ] && break; sleep 0.05; done
  [ -s "$UT/xvfb.display" ] || { echo "Xvfb did not start"; exit 2; }
  export DISPLAY=:$(head -1 "$UT/xvfb.display")
fi
rm -rf "$UT/ws"
timeout -k 10 "${UITEST_TIMEOUT:-900}" java -Dfile.encoding=UTF-8 "$@" -jar "$TARGET"/product/plugins/org.eclipse.equinox.launcher-*.jar \
    -configuration "$UT/configuration" -data "$UT/ws" \
    -application renbera.uitest -clearPersistedState -nosplash -consoleLog 2>&1 | tee "$LOG"
RC=${PIPESTATUS[0]}
if [ "$RC" -eq 0 ] && ! grep -Eq '^[0-9]+ passed, 0 failed$' "$LOG"; then RC=1; fi
echo "UITEST: exit code $RC after ${SECONDS} s"
exit "$RC"
