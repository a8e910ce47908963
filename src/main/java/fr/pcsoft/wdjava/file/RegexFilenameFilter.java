/*
 * Filename filter that turns a pattern string into a regular expression through
 * StringUtils.toRegex and accepts names that match it in full.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class RegexFilenameFilter implements FilenameFilter {
    String label = "";
    Pattern pattern;

    @Override
    public boolean accept(File dir, String name) {
        return pattern.matcher(name).matches();
    }

    public RegexFilenameFilter(String str) {
        // Flags 34 combine Pattern.CASE_INSENSITIVE (2) and Pattern.UNICODE_CASE (32), so name
        // matching ignores case, Unicode letters included.
        pattern = Pattern.compile(StringUtils.toRegex(str, true), 34);
    }
}
