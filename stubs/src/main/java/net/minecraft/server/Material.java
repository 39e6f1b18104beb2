package net.minecraft.server;

/** Stand-in: whether a block type is solid or liquid. */
public class Material {
	private final boolean solid, liquid;

	public Material(boolean solid, boolean liquid) {
		this.solid = solid;
		this.liquid = liquid;
	}

	public boolean isSolid() { return solid; }
	public boolean isLiquid() { return liquid; }
}
