#!/usr/bin/env bash
# Installs what the tests need: PostgreSQL (5432) and MariaDB (3306) on loopback, with databases melnotec and
# melnotec2, user and password "melnotec"; Xvfb for the Swing tests.
set -u
export DEBIAN_FRONTEND=noninteractive
command -v mariadbd >/dev/null && command -v xvfb-run >/dev/null || { apt-get update -qq >/dev/null; apt-get install -y -qq mariadb-server postgresql xvfb xauth >/dev/null; }
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | tail -1)
PGDATA=${PGDATA:-$(mktemp -d)}
if ! pg_isready -h 127.0.0.1 -p 5432 -q 2>/dev/null; then
  id postgres >/dev/null 2>&1 || useradd -r postgres
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$PGDATA" && chown postgres "$PGDATA"
    su postgres -c "$PGBIN/initdb -D $PGDATA -A trust" >/dev/null
  fi
  su postgres -c "$PGBIN/pg_ctl -D $PGDATA -o '-c listen_addresses=127.0.0.1 -k /tmp' -l $PGDATA/log start -w" >/dev/null
  psql -h 127.0.0.1 -U postgres -qc "create user melnotec password 'melnotec'" >/dev/null 2>&1
  psql -h 127.0.0.1 -U postgres -qc "create database melnotec owner melnotec" >/dev/null 2>&1
  psql -h 127.0.0.1 -U postgres -qc "create database melnotec2 owner melnotec" >/dev/null 2>&1
  psql -h 127.0.0.1 -U postgres -qc "alter system set max_prepared_transactions = 20" >/dev/null 2>&1
  su postgres -c "$PGBIN/pg_ctl -D $PGDATA restart -w -o '-c listen_addresses=127.0.0.1 -k /tmp'" >/dev/null
fi
if ! mariadb-admin -h 127.0.0.1 -P 3306 -umelnotec -pmelnotec ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql /run/mysqld 2>/dev/null
  (mariadbd-safe --bind-address=127.0.0.1 --port=3306 >/dev/null 2>&1 &)
  for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
  mariadb -e "create database if not exists melnotec; create database if not exists melnotec2;
    create user if not exists 'melnotec'@'%' identified by 'melnotec'; create user if not exists 'melnotec'@'localhost' identified by 'melnotec';
    grant all on *.* to 'melnotec'@'%'; grant all on *.* to 'melnotec'@'localhost';" 2>/dev/null
fi
