// Stand-in (stubs/) for Forge's IConfigSpec: a config layout that takes loaded data (correcting it as needed).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes freshly loaded data, correcting it (and saving the file) first when needed; null unloads. */
    void acceptConfig(CommentedConfig data);
}
