#!/bin/sh
# Builds the plug-ins and starts the real PowerNukkit server in server/ with them.
set -e
cd "$(dirname "$0")"
mvn -B -q package
mvn -B -q dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/classpath.txt
mkdir -p server/plugins
cp target/SkyBlock.jar target/DallaVia.jar server/plugins/
cd server
exec java --add-opens java.base/java.lang=ALL-UNNAMED -DdisableSentry=true \
    -cp "../target/stubs.jar:$(cat ../target/classpath.txt)" cn.nukkit.Nukkit --language eng
