/*
 * Exposes a rating control as a field that holds the note model (NoteList), the drawing and touch
 * view (RatingView) and an optional RatingAnimator. All three read the flags word and image
 * settings kept here. Value setters write to the model, onValueChanged and redraw repaint the
 * view, and committed user changes from the view come back through notifyChange to run the field's
 * handlers. setParamImage and setParamRating configure image, state count, tiling, alternate
 * display, precision and note count, and setParamAnimationChamp creates or drops the animator.
 */
package fr.pcsoft.wdjava.ui.champs.rating;

import android.view.View;
import android.view.ViewGroup;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.BaseChamp;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

public class WDChampRating extends BaseChamp
{
   static private final String otherMessage;
   /**
    * Texts built once in the static block: messages[0] and messages[1] are the error messages used
    * by setValeurInitiale and for the PROP_INVISIBLEEC property, and messages[2] is the type name.
    */
   static private final String[] messages;
   /**
    * The low two bits of flags hold the precision mode, read by getValeur and saved by
    * RatingAnimator. Value 4 marks a tiled image and value 8 marks alternate display.
    */
   static final private int MODE_INTEGER = 0;
   static final private int MODE_HALF = 1;
   static final private int MODE_CONTINUOUS = 2;
   static final private int MODE_MASK = (MODE_HALF|MODE_CONTINUOUS);
   static final private int FLAG_TILED = 4;
   static final private int FLAG_ALTERNATE = 8;

   static
   {
      otherMessage = decrypt(toChars(""));
      messages = new String[] {
            decrypt(toChars("")),
            decrypt(toChars("")),
            decrypt(toChars(""))
      };
   }
   
   /**
    * An empty path makes RatingView load its packaged SVG resource instead.
    */
   String imagePath = "";
   /**
    * Number of states in the image, at least 1. RatingView falls back to other states when it is
    * below 4.
    */
   int imageStateCount = 1;
   
   int flags = MODE_INTEGER;

   NoteList ratingModel = null;
   RatingView ratingView = null;
   /**
    * Null unless an animation is configured through setParamAnimationChamp.
    */
   RatingAnimator animator = null;
   
   /**
    * The value applied by terminerInitialisation and raz.
    */
   private float initialValue = 0;
   private ChampState inputValidator = null;

   public WDChampRating(TableColumn2 _i_)
   {
      super(_i_);
      initRating();
   }

   public WDChampRating()
   {
      initRating();
   }

   private final void initRating()
   {
      ratingModel = new NoteList(this);
      ratingView = new RatingView(this,ActivityHelper.getContext());
      // The view joins the field's container only outside a table column.
      if (tableColumn == null)
      {
         ((ViewGroup)getCompConteneur()).addView(ratingView);
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected void appliquerCouleur(int _iCouleur) 
   {
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected void appliquerTransparent() 
   {
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public boolean isSauverValeurEnFinEditionZR()
   {
      // True only when the field's state is 0, the same state in which the view accepts touches.
      return _getEtat() == 0;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public boolean isChampEditableDansZR()
   {
      return true;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setPropString(EWDPropriete _eProp,String _sValeur)
   {
      switch (_eProp)
      {
         // The editable text goes to the input validator, which is created on first use.
         case PROP_VALEUREDITABLE :
         {
            getInputValidator().setDisplayText(_sValeur);
            break;
         }
         default :
         {
            super.setPropString(_eProp,_sValeur);
         }
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setProp(EWDPropriete _eProp,WDObjet _wdValeur)
   {
      switch (_eProp)
      {
         case PROP_VALEUREDITABLE :
         {
            setPropString(_eProp,_wdValeur.getString());
            break;
         }
         // The property cannot be written; getProp always reads it as false.
         case PROP_INVISIBLEEC :
         {
            WDErreurManager.raiseError(Messages.getMessage(messages[1], _eProp.getNom()));
            break;
         }
         case PROP_VALEURCTRLSAISIE :
         {
            setPropBooleen(_eProp,_wdValeur.getBoolean());
            break;
         }
         default :
         {
            super.setProp(_eProp,_wdValeur);
         }
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setBorneMin(WDObjet _wdValeur) 
   {
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDObjet getBorneMin() 
   {
      // The minimum is fixed at 0, and setBorneMin ignores its argument.
      return new WDEntier4(0);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setBorneMax(WDObjet _wdValeur) 
   {
      // The maximum is the number of notes, so setting it resizes the model; 5 gives five notes.
      ratingModel.setSize(_wdValeur.getInt());
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDObjet getBorneMax() 
   {
      return new WDEntier4(ratingModel.size());
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDEntier4 getImageEtat()
   {
      return new WDEntier4(imageStateCount);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setImageEtat(int _nNouvelleImage)
   {
      // A new state count rebuilds the drawables with the same image, tiling and alternate
      // settings.
      if (imageStateCount != _nNouvelleImage)
      {
         setParamImage(imagePath, _nNouvelleImage, (flags & FLAG_TILED) > 0, isAlternate());
         ratingView.updateDrawables(false);
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDObjet getValeur()
   {
      // The committed total. Half and continuous precision return it as a real, so 3.5 stays 3.5;
      // any other mode bits return an integer.
      float rating = ratingModel.getSum(false);
      switch (flags & MODE_MASK)
      {
         case MODE_HALF:
         case MODE_CONTINUOUS:
         {
            return new WDReel(rating);
         }
         default:
         {
            return new WDEntier4(rating);
         }
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setValeur(WDObjet _wdValeur) 
   {
      setValeur(_wdValeur.getDouble());
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setValeur(int _nValeur)
   {
      setValeur((double)_nValeur);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setValeur(double _rValeur)
   {
      // A running animation is stopped first so that its next step cannot overwrite the value set
      // here.
      if (animator != null && animator.isRunning())
      {
      	animator.stop();
      }
   	// The value is applied with false, as the view does when a gesture ends, rather than as a
   	// provisional value.
   	ratingModel.applyValue((float)_rValeur, false);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDObjet getValeurInitiale()
   {
      return new WDEntier4(initialValue);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setValeurInitiale(WDObjet _wdValeur)
   {
      setValeurInitiale(_wdValeur.getInt());
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setValeurInitiale(int _nValeur)
   {
      // Once the window has been created, the call raises an error naming the property.
      if (parentWindow.isFenetreCree())
      {
         WDErreurManager.raiseError(Messages.getMessage(messages[0], EWDPropriete.PROP_VALEURINITIALE.getNom()));
      }
      initialValue = _nValeur;
   }

   // ----------------------------------------------------------------------------------------------
   protected final void setStyleChampErreurSaisieObligatoire(Cadre _cadre,int _idErreurSaisieObligatoire)
   {
      // Both helpers delegate to the four-argument overloads, passing null and -1.
      setStyleChampErreurSaisieObligatoire(_cadre, null, _idErreurSaisieObligatoire, -1);
   }

   // ----------------------------------------------------------------------------------------------
   protected final void setStyleChampIndicationSaisieObligatoire(Cadre _cadre, int _idIndicationSaisieObligatoire) 
   {
      setStyleChampIndicationSaisieObligatoire(_cadre, null, _idIndicationSaisieObligatoire, -1);
   }
   
   // ----------------------------------------------------------------------------------------------
   @Override
   public View getCompPrincipal() 
   {
      return ratingView;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void release() 
   {
      // Releases the model, the view (which also stops the animator) and the validator, then drops
      // the references.
      super.release();
      
      this.imagePath = null;
      
      if (ratingModel != null)
      {
         ratingModel.clear();
         ratingModel = null;
      }
      if (ratingView != null)
      {
         ratingView.reset();
         ratingView = null;
      }
      if (inputValidator != null)
      {
         inputValidator.reset();
         inputValidator = null;
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void raz(boolean _bRechercherNouveau)
   {
   	setValeur(initialValue);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void terminerInitialisation()
   {
      super.terminerInitialisation();
      // The initial value is applied once the base initialisation is done; raz applies it the same
      // way.
      setValeur(initialValue);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public String getNomType()
   {
      return Messages.getFormattedText(messages[2], new String[0]);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public ChampState getInputValidator() 
   {
      // Created on first access.
      if (inputValidator == null)
      {
         inputValidator = new RatingBehavior(this, this);
      }
      return inputValidator;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public EWDPropriete getProprietePourAttributAuto() 
   {
      return EWDPropriete.PROP_VALEUR;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public void setPropBooleen(EWDPropriete _eProp,boolean _bValeur)
   {
      switch (_eProp) 
      {
         case PROP_VALEURCTRLSAISIE :
         {
            getInputValidator().setActive(_bValeur);
            break;
         }
         default : 
         {
            super.setPropBooleen(_eProp, _bValeur);
            break;
         }
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDObjet getProp(EWDPropriete _eProp)
   {
      WDObjet __wdRetour = null;
      switch (_eProp)
      {
         // Validator properties are read from the lazily created validator, and PROP_INVISIBLEEC
         // always reads false.
         case PROP_VALEURCTRLSAISIE :
         {
            __wdRetour = new WDBooleen(getInputValidator().isActive());
            break;
         }
         case PROP_VALEUREDITABLE :
         {
            __wdRetour = new WDChaine(getInputValidator().getDisplayText(false));
            break;
         }
         case PROP_INVISIBLEEC :
         {
            __wdRetour = new WDBooleen(false);
            break;
         }
         default :
         {
            __wdRetour = super.getProp(_eProp);
         }
      }
      return __wdRetour;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public WDChaine getImage() 
   {
      return new WDChaine(imagePath);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public boolean isChampFocusable()
   {
      return false;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   public View getScrollableView()
   {
      return ratingView;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected boolean canScroll(int nDx, int nDy)
   {
      // Only mostly horizontal moves scroll: dx 5 with dy 3 gives true, and dx 0 always gives
      // false.
      return Math.abs(nDx) > Math.abs(nDy) && nDx != 0;
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected void setParamAnimationChamp(int nIndiceProp,int nNatureAnim,int nVitesseAnim)
   {
      super.setParamAnimationChamp(nIndiceProp,nNatureAnim,nVitesseAnim);
      // For property index 20, any existing animator is stopped and released. A nonzero nature
      // creates a new one, with a duration of 300 when the speed is 0.
      if (nIndiceProp == 20)
      {
         if (animator != null)
         {
            animator.stopAndRelease();
            animator = null;
         }
         if (nNatureAnim != 0)
         {
            if (nVitesseAnim == 0)
            {
               // default duration
               nVitesseAnim = 300;
            }
            
            animator = new RatingAnimator(this);
            animator.setDuration(nVitesseAnim);
         }
      }
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected View findViewInterceptMoveMotionEvent()
   {
      // In state 0 the rating view receives intercepted move events; in any other state none does.
      return ((_getEtat() == 0) ? getCompPrincipal() : null);
   }

   // ----------------------------------------------------------------------------------------------
   @Override
   protected boolean isInterceptTouchEventForScroll()
   {
      // State 0 also makes the field intercept touch events for scrolling.
      return super.isInterceptTouchEventForScroll() || _getEtat() == 0;
   }
   
   // ----------------------------------------------------------------------------------------------
   // Param&egrave;tres sp&eacute;cifique du champ Etoile
   // ----------------------------------------------------------------------------------------------

   // ----------------------------------------------------------------------------------------------
   public final void setParamImage(String _sImage,int _nEtat,boolean _bTiled,boolean _bAlternate)
   {
      // Stores the image settings without rebuilding drawables; setImage and setImageEtat do the
      // rebuild. The state count is at least 1, so 0 becomes 1, and an empty path forces 4.
      imagePath = _sImage;
      imageStateCount = Math.max(1, _nEtat);
      
      if (StringUtils.isEmpty(imagePath))
      {
         imageStateCount = 4;
      }

      // The tiled and alternate bits are set or cleared to match the arguments, and the mode bits
      // are left as they are.
      if (_bTiled)
      {
         flags |= FLAG_TILED;
      }
      else
      {
         flags &= ~FLAG_TILED;
      }

      if (_bAlternate)
      {
         flags |= FLAG_ALTERNATE;
      }
      else
      {
         flags &= ~FLAG_ALTERNATE;
      }
   }

   // ----------------------------------------------------------------------------------------------
   public final void setParamRating(int _nEtoilePleines,int _nPrecision)
   {
      // Precision 1 selects half notes, 2 continuous and any other value integer, OR-ed into the
      // mode bits. The note count then resizes the model.
      switch(_nPrecision)
      {
         case 1:
         {
            flags |= MODE_HALF;
            break;
         }
         case 2:
         {
            flags |= MODE_CONTINUOUS;
            break;
         }
         default:
         {
            flags |= MODE_INTEGER;
            break;
         }
      }
      ratingModel.setSize(_nEtoilePleines);
   }

   @Override
   public void setImage(String _sImage)
   {
      // Only a different path reloads the image and rebuilds the drawables.
      if (!imagePath.equals(_sImage))
      {
         setParamImage(_sImage, imageStateCount, (flags & FLAG_TILED) > 0, isAlternate());
         ratingView.updateDrawables(true);
      }
   }
   
   final boolean isAlternate()
   {
   	return (flags & FLAG_ALTERNATE) > 0;
   }

   final void notifyChange()
   {
      // Runs after a committed user change: first the field's modification hook, then
      // appelPCode_TLM(17, 14), then appelPCode(17) on the parent window when there is one.
      onModifChamp();
      appelPCode_TLM(17, 14);
      if (parentWindow != null)
      {
         ((UIComponent)parentWindow).appelPCode(17);   
      }
   }

   final void onValueChanged(Note note)
   {
      // Before the window exists, nothing is repainted or revalidated.
      if (isFenetreCree())
      {
      	// Alternate display repaints the whole row because each note's state depends on the total;
      	// otherwise only the changed note's column is repainted.
      	if (isAlternate())
      	{
      		ratingView.invalidate();
      	}
      	else
      	{
      		ratingView.invalidateEntry(note);
      	}
         getInputValidator().revalidate();
      }
   }
   
   final void redraw()
   {
      if (isFenetreCree())
      {
      	// Tiled slices depend on the number of notes, so they are rebuilt before repainting.
      	if ((flags & FLAG_TILED) > 0)
      	{
      		ratingView.updateDrawables(true);
      	}
         ratingView.invalidate();
      }
   }

   // ----------------------------------------------------------------------------------------------
   static private final String decrypt(char[] _c)
   {
      // Same scheme as RatingView's decrypt with different keys: each char is XOR-ed in place with
      // one of five keys chosen by position modulo 5, and the result is interned.
      for(int i = 0, len = _c.length;len>i;i++)
      {
         switch(i % 5)
         {
            case 0:
            {
               _c[i] = (char) (_c[i] ^ 122);
               break;
            }
            case 1:
            {
               _c[i] = (char) (_c[i] ^ 8);
               break;
            }
            case 2:
            {
               _c[i] = (char) (_c[i] ^ 100);
               break;
            }
            case 3:
            {
               _c[i] = (char) (_c[i] ^ 38);
               break;
            }
            default:
            {
               _c[i] = (char) (_c[i] ^ 102);
               break;
            }
         } 
      }
      return new String(_c).intern();
   }
   
   static private final char[] toChars(String _s)
   {
      // A single-char string gets one extra XOR before decrypt runs.
      char[] __c = _s.toCharArray();
      if (__c.length == 1)
      {
         __c[0] ^= 102;
      }
      return __c;
   }
}
