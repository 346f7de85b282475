// Stand-in (stubs/) for Forge's IConfigSpec: a config layout that can check, correct and take loaded data.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Takes freshly loaded data (correcting and saving it first when needed). */
    void acceptConfig(CommentedConfig data);

    boolean isCorrecting();

    boolean isCorrect(CommentedConfig data);

    /** Puts every entry right (missing, wrong type, out of range, unknown); returns how many changed. */
    int correct(CommentedConfig data);

    void afterReload();
}
