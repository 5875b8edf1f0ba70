// Stand-in for the older Nukkit block class Grass, which PowerNukkit serves as BlockGrass.
// It only hands on to that class; it ships in target/stubs.jar on the server's classpath.
package cn.nukkit.block;

public class Grass extends BlockGrass {
}
