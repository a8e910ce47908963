/*
 * Shared integer and text constants; GpwBootstrap implements this interface so it can use them
 * unqualified. Several names share a value, for example MODE_LOCAL, MODE_CLIENT and MODE_ALT are
 * all 1.
 */
package fr.pcsoft.wdjava.gpw;

/**
 * Constantes du module GPW.
 */
public interface GpwConstants
{
   int MODE_LOCAL = 1;
   String COLLECTION_NAME = "COL_BAAS";
   int MODE_OFF = 0;
   int MODE_SERVER = 2;
   int MODE_CLIENT = 1;
   int STATE_NONE = 0;
   int STATE_PARTIAL = 2;
   int STATE_FULL = 1;
   int MODE_LIVE = 5;
   int MODE_DEBUG = 4;
   String EMPTY_TEXT = "";
   String EMPTY_LABEL = "";
   int MODE_EXTRA = 4;
   int MODE_ALT = 1;
   int MODE_FALLBACK = 4;
   int LEVEL_TWO = 2;
   int LEVEL_THREE = 3;
   String LOGIN_WINDOW = "FEN_GPU_WM_Login";
   int LEVEL_FOUR = 4;
}
