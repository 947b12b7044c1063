#!/usr/bin/env bash
# Runs a command beside a local Parse server: starts a throw-away PostgreSQL cluster under
# target/parse-server/$PARSE_PORT and parse-server on 127.0.0.1, runs the command with PARSE_SERVER_URL,
# PARSE_APP_ID and PARSE_MASTER_KEY exported, stops both (also on failure) and exits with the
# command's exit code.
#   usage: bash server/with-server.sh CMD [ARGS...]     e.g. bash server/with-server.sh mvn -B test
# Settings (environment, with defaults): PARSE_PORT=1337, PARSE_MOUNT=/parse, PARSE_APP_ID=xunjimap,
# PARSE_MASTER_KEY=xunjimap-master, PARSE_DB_PORT=55432.
set -euo pipefail

[ $# -gt 0 ] || { echo "usage: $0 CMD [ARGS...]" >&2; exit 2; }

root=$(cd "$(dirname "$0")/.." && pwd)
export PARSE_PORT=${PARSE_PORT:-1337}
export PARSE_MOUNT=${PARSE_MOUNT:-/parse}
export PARSE_APP_ID=${PARSE_APP_ID:-xunjimap}
export PARSE_MASTER_KEY=${PARSE_MASTER_KEY:-xunjimap-master}
export PARSE_DB_PORT=${PARSE_DB_PORT:-55432}
export PARSE_SERVER_URL=http://127.0.0.1:$PARSE_PORT$PARSE_MOUNT

parse_bin=$root/server/node_modules/.bin/parse-server
[ -x "$parse_bin" ] || { echo "parse-server not installed: npm ci --prefix server" >&2; exit 1; }
pg_bin=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1)
[ -n "$pg_bin" ] || { echo "PostgreSQL not found: apt-get install postgresql" >&2; exit 1; }
for port in "$PARSE_PORT" "$PARSE_DB_PORT"; do
    if (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
        echo "port $port is in use: set PARSE_PORT / PARSE_DB_PORT" >&2
        exit 1
    fi
done

run=$root/target/parse-server/$PARSE_PORT
rm -rf "$run"
mkdir -p "$run"
pgdata=$run/pgdata
# PostgreSQL refuses to run as root: run it as the 'postgres' user (or a user made for it).
as_db=()
if [ "$(id -u)" = 0 ]; then
    id -u postgres >/dev/null 2>&1 || useradd --system --no-create-home postgres
    chown postgres "$run"
    if ! runuser -u postgres -- test -w "$run"; then
        # the checkout is not reachable by that user (e.g. under /root): keep the cluster in /tmp
        pgdata=$(mktemp -d /tmp/xjmap-pg.XXXXXX)
        chown postgres "$pgdata"
    fi
    as_db=(runuser -u postgres --)
fi
# Runs a PostgreSQL tool as that user, from / (the checkout may not be readable by it).
db() { (cd / && "${as_db[@]}" "$@"); }

parse_pid=
cmd_pid=
stop() {
    [ -n "$cmd_pid" ] && kill "$cmd_pid" 2>/dev/null || true
    [ -n "$parse_pid" ] && kill "$parse_pid" 2>/dev/null && wait "$parse_pid" 2>/dev/null || true
    if [ -f "$pgdata/postmaster.pid" ]; then
        db "$pg_bin/pg_ctl" -D "$pgdata" -m fast -w stop >/dev/null 2>&1 || true
    fi
    case $pgdata in /tmp/xjmap-pg.*) rm -rf "$pgdata" ;; esac
}
trap stop EXIT
trap 'exit 130' INT
trap 'exit 143' TERM

db "$pg_bin/initdb" -D "$pgdata" -U postgres --auth=trust -E UTF8 --locale=C --no-sync >"$run/initdb.log"
cat >>"$pgdata/postgresql.conf" <<EOF
listen_addresses = '127.0.0.1'
port = $PARSE_DB_PORT
unix_socket_directories = ''
fsync = off
EOF
db "$pg_bin/pg_ctl" -D "$pgdata" -l "$pgdata/postgres.log" -w start >/dev/null \
    || { cat "$pgdata/postgres.log" >&2; exit 1; }

# from $run: parse-server writes ./logs. schema.js defines the columns the app's queries name
# (PostgreSQL answers a query on a missing column with an error, not with no rows); cloud.js gives
# two query forms their MongoDB meaning.
(cd "$run" && exec "$parse_bin" --host 127.0.0.1 --port "$PARSE_PORT" --mountPath "$PARSE_MOUNT" \
    --appId "$PARSE_APP_ID" --masterKey "$PARSE_MASTER_KEY" \
    --serverURL "$PARSE_SERVER_URL" \
    --databaseURI "postgres://postgres@127.0.0.1:$PARSE_DB_PORT/postgres" \
    --schema "$(node "$root/server/schema.js")" --cloud "$root/server/cloud.js" \
    --allowClientClassCreation true </dev/null >"$run/parse-server.log" 2>&1) &
parse_pid=$!
for _ in $(seq 1 120); do
    curl -sf "$PARSE_SERVER_URL/health" >/dev/null 2>&1 && break
    kill -0 "$parse_pid" 2>/dev/null || { cat "$run/parse-server.log" >&2; exit 1; }
    sleep 0.5
done
curl -sf "$PARSE_SERVER_URL/health" >/dev/null || { echo "parse-server did not answer" >&2; cat "$run/parse-server.log" >&2; exit 1; }
echo "parse-server at $PARSE_SERVER_URL (app id $PARSE_APP_ID), log: $run/parse-server.log" >&2

# in the background, so that a signal stops the servers at once
"$@" <&0 &
cmd_pid=$!
rc=0
wait "$cmd_pid" || rc=$?
cmd_pid=
exit $rc
