package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.StringComparator;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * File handle management : création, ouverture, lecture, écriture, positionnement et fermeture.<br>
 */
public class FileHandleTable  {
	private static final String[] messages = {
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")), //$NON-NLS-1$
		decodeString(toCharBuffer("")) //$NON-NLS-1$
	};

	/**
	 * La liste des handles de fichiers.
	 */
	private static Hashtable handles=null;
	
	/**
	 * Sequence id utilisé pour la creation des handles (en entier).
	 */
	private static int sequence=0;

	static {
		// Fermeture de tous les fichiers ouverts à la fin de l'application.
		ApplicationManager.getInstance().addListener(new FileTableCloser());
	}
	
	/**
	 * Création d'un descripteur de fichier dans une base de fichiers utilisée exclusivement 
	 * pour les fichiers ouvert en cours d'execution.
	 * @param file le descripteur vers le fichier.
	 * @param mode le mode d'ouverture du fichier.
	 * @return le nouveau descripteur de fichier, au moyen duquel le fichier sera manipulé par la suite.
	 * @throws IOException Si une erreur d'E/S apparaît.
	 */
	private static final synchronized FileHandle registerHandle(File file,int mode) throws IOException {
		FileHandle fh=new FileHandle(file,new Integer(sequence++),mode);
		if (handles==null) {
			handles=new Hashtable();
		}

		// Enregistrement du fichier.
		handles.put(fh.getToken(),fh);
		return fh;
	}

	public static final int close(int handle) throws CharacteristicRequest {
		int ok=-1;
		FileHandle handleFile=null;
		
		try {
			handleFile=removeHandle(handle);
		} catch(IOException exception) {
			throw new CharacteristicRequest(Messages.getMessage(messages[13],""),exception.getMessage()); //$NON-NLS-1$
		}		
		if (handleFile!=null) {
			ok=0;
		}
		
		return ok;
	}

	/**
	 * Supprime un descripteur de fichier dans de la base de fichiers utilisée exclusivement 
	 * pour les fichiers ouvert en cours d'execution. Il sera permet de fermer le fichier et de considérer le handle comme invalide.
	 * @param handle l'entier représentant le handle du fichier.
	 * @return l'objet FileHandle avec le handle si celui-ci existe sinon le retour est null.
	 * @throws IOException si la fermeture du fichier échoue.
	 */
	private static final FileHandle removeHandle(int handle) throws IOException {
		FileHandle rc=null;
		if (handles!=null) {
			synchronized (handles) {
				rc=(FileHandle) handles.remove(new Integer(handle));
				if (rc!=null) {
					rc.close();
				}
			}
		}
		
		return rc;
	}
	
	/**
	 * Retourne un descripteur de fichier selon son handle.
	 * @param handle l'identifiant du descripteur de fichier recherché. 
	 * @return le descripteur de fichier si celui-ci existe sinon null;
	 */
	private static final FileHandle getHandle(int handle) {
		if (handles!=null) {
			synchronized(handles) {
				return (FileHandle) handles.get(new Integer(handle));
			}
		} else {
			return null;
		}
	}
	
	public static final int writeBuffer(int handle,byte[] srcBuffer,int size,byte[] linker) throws CharacteristicRequest {
		int ok=0;
		final FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],String.valueOf(handle)));
		}
		if (srcBuffer!=null && srcBuffer.length!=0) {
			InputStream in=null;
			try {
				RandomAccessFile file=handleFile.getFile();
				in=new ByteArrayInputStream(srcBuffer);
				// On optimise la taille du buffer interne en fonction de l'objet à copie le tampon de sortie seta exactement la taille du tampon d'entrée !
				int buffer_size=4096; // 4 Ko de buffer fixe...
				byte[] buffer=new byte[buffer_size];
				
				if (size==-1) {
					size = srcBuffer.length;
				}
				if (size<buffer_size) {
					buffer_size=Math.max(0,size);
				}
				if (linker!=null) {
					file.write(linker);
				}
				int readSize=-1;
				while((readSize=in.read(buffer,0,buffer_size))!=-1) {
					file.write(buffer,0,readSize);
					ok+=readSize;
					if (ok+buffer_size>=size) {
						buffer_size=size-ok;
						if (ok>=size) {
							break;
						}
					}
				}
			} catch(IOException e) {
				throw new CharacteristicRequest(Messages.getMessage(messages[2],handleFile.getPath()),e.getMessage());
			} finally {
				if (in!=null) {
					try {
						in.close();
					} catch (IOException e) {}
				}
			}
		}
		return ok;
	}
	
	public static final int open(String path,int flags) throws CharacteristicRequest {
		
		boolean bAppend=(flags & 0x800)==0x800;
		boolean bReset=(flags & 512)==512;
		boolean bCreate=(flags & 0x100)==0x100;
		boolean bRead=((flags & 3)!=3) && ((flags & 1)==1);
		
        File realFile=FileUtils.toFile(path);
		try {
			if (bReset) { // SI une réinitialisation est demandé, il les fichiers concernés doivent être supprimé.
				if (realFile.exists()) {
					if (realFile.isDirectory()) {
						throw new CharacteristicRequest(Messages.getMessage(messages[8],realFile.getPath()));
					}
					if (!realFile.delete()) {
						throw new CharacteristicRequest( Messages.getMessage(messages[6],realFile.toString()),
													 Messages.getMessage(messages[7]));
					}
				}
				if (realFile.getParentFile()!=null) {
					realFile.getParentFile().mkdirs();
				}
				realFile.createNewFile();
			} else if (bCreate) {
				if (!realFile.exists()) {
					if (realFile.getParentFile()!=null) {
						realFile.getParentFile().mkdirs();
					}
					realFile.createNewFile();
				}
			} else if (!realFile.exists()) {
				throw new CharacteristicRequest( Messages.getMessage(messages[6],realFile.toString()),
											 Messages.getMessage(messages[5]));								 	
			}
		} catch(IOException e) {
			throw new CharacteristicRequest( Messages.getMessage(messages[6],realFile.toString()),
											  e.getMessage());								 
		}
		
		try {
			FileHandle fh=registerHandle(realFile,bRead?0:1);
			if (fh!=null) {
				
				if (bAppend) {
					RandomAccessFile rndfile=fh.getFile();
					try {
						rndfile.seek(rndfile.length());
					} catch (IOException error){
						throw error;
					}
				}
				
				// Gestion de la suppression automatique une fois que le fichier est fermé.
				if ((flags & 0x4000000)==0x4000000) {
					fh.setDeleteOnClose(true);
				}
				
				return fh.getToken().intValue();
			} else {
				return -1;
			}
		} catch(IOException e) {
			throw new CharacteristicRequest( Messages.getMessage(messages[6],realFile.toString()),
											  e.getMessage());
		}
	}
		
	public static final int writeString(int handle,String msg,int size) throws CharacteristicRequest {
		int ok;
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],""+handle)); //$NON-NLS-1$
		}
		try {
			RandomAccessFile file=handleFile.getFile();
			if (size>=0) {
				msg = msg.substring(0,Math.min(size,msg.length()));
			}
			byte[] data=WDConversions.toBytes(msg);
			file.write(data);
			ok=msg.length();
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[2],handleFile.getPath()),e.getMessage());
		}
		return ok;
	}
	
	public static String readLine(int handle) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],String.valueOf(handle)));
		}
		RandomAccessFile file=handleFile.getFile();
		try {
			String converter=handleFile.getTimePart();
			if (StringUtils.isEmpty(converter)) {
				// Pas de converter assigné donc on traite la lecture en mode caractère.
				StringBuffer buffer=new StringBuffer();
				boolean eof=false;
				int currentChar=-1;
				while(!eof) {
					currentChar=file.read();
					if (currentChar==-1 || currentChar=='\n') {
						eof=true;
					} else if (currentChar=='\r') {
						// Si le \r n'est pas suivi d'un \n, on ajoute le caractère dans le buffer en assumant que 
						// le \r n'était en fait pas voulu comme caractère de fin de ligne.
						long posEOL=file.getFilePointer();
						if (file.read()!='\n') {
							buffer.append((char)currentChar);
							file.seek(posEOL);
						} else {
							eof=true;
							continue;
						}
					} else {
						if (currentChar>127) {
							// Conversion des caractères accentués.
							currentChar=StringUtils.toChar(currentChar);
						}
						buffer.append((char)currentChar);
					}
				}
				if (currentChar==-1 && buffer.length()==0) {
					return StringComparator.EOF_STRING;
				} else {
					return buffer.toString();
				}
			} else {
				// Un converter est assigné donc on va lire les octets et on va les renvoyer sous
				// forme d'une chaîne convertie suivant la table de caractère en cours sur lequel
				// le converter corerspond.
				String strEndLine="\r"; //$NON-NLS-1$
				byte[] bEndLine=strEndLine.getBytes(converter);
				String strEndLine1="\n"; //$NON-NLS-1$
				byte[] bEndLine1=strEndLine1.getBytes(converter);
				ByteArrayOutputStream buffer=new ByteArrayOutputStream();
				boolean eof=false;
				int currentByte=-1;
				while(!eof) {
					currentByte=file.read();
					if (currentByte==-1) {
						eof=true;
					} else if (currentByte==bEndLine[0]) {
						long posEOL=file.getFilePointer();
						int i=1;
						for(;i<bEndLine.length;i++) {
							if (file.read()!=bEndLine[i]) {
								buffer.write(currentByte);
								file.seek(posEOL);
								break;
							}
						}
						if (i==bEndLine.length) {
							// On a lu tous les octets du \r, on vérifie maintenant qu'il est suivi d'un \n.
							int k=0;
							for(;k<bEndLine1.length;k++) {
								if (file.read()!=bEndLine1[k]) {
									buffer.write(currentByte);
									file.seek(posEOL);
									break;
								}
							}
							if (k==bEndLine1.length) {
								eof=true;
								continue;
							}
						}
					} else if (currentByte==bEndLine1[0]) {
						long posEOL=file.getFilePointer();
						int i=1;
						for(;i<bEndLine1.length;i++) {
							if (file.read()!=bEndLine1[i]) {
								buffer.write(currentByte);
								file.seek(posEOL);
								break;
							}
						}
						if (i==bEndLine1.length) {
							eof=true;
							continue;
						}
					} else {
						buffer.write(currentByte);
					}
				}
				byte[] result=buffer.toByteArray();
				// Si fin du fichier et tableau d'octet vide alors on retourne EOF_STRING.
				if (currentByte==-1 && result.length==0) {
					return StringComparator.EOF_STRING;
				} else {
					return new String(buffer.toByteArray(),converter);
				}
			}
		} catch(Exception e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[0],handleFile.getPath()),e.getMessage());
		}
	}
	
	
	public static final void writeLine(int handle,String line) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],""+handle)); //$NON-NLS-1$
		}
		try {
			RandomAccessFile file=handleFile.getFile();
			file.writeBytes(line+messages[12]);	
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[2],handleFile.getPath()),e.getMessage());
		}
	}
	
	/**
	 * Fermeture de tous les fichiers utilisés.
	 */
	final static void closeAll() {
		if (handles!=null) {
			synchronized (handles) {
				for (Iterator iter=handles.values().iterator();iter.hasNext();) {
					FileHandle fileHandle=(FileHandle) iter.next();
					if (fileHandle!=null) {
						try {
							fileHandle.close();
						} catch (IOException e) {
							DebugAsserts.logError(messages[9]+fileHandle.getPath(),e);
						}
					}
					iter.remove();
				}
			}
		}
	}

	public static final int createFile(String path) throws CharacteristicRequest {
		File f=FileUtils.toFile(path);
		try {
			if (f.exists()) {
                BufferedWriter bw=null;
                try {
                    bw=new BufferedWriter(new FileWriter(f));
                    bw.write(""); //$NON-NLS-1$
                } finally {
					if (bw!=null) {
					    bw.close();
					}
				}
			} else {
				if (!f.getParentFile().exists()) {
					throw new CharacteristicRequest(Messages.getMessage(messages[3],f.toString()));
				}
				f.createNewFile();
			}
			FileHandle fh=registerHandle(f,1);
			return fh!=null?fh.getToken().intValue():-1;
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[4],f.getPath()),e.getMessage());
		}
	}

	public static final boolean appendToFile(String value,String path) throws CharacteristicRequest {
		int handle=open(path,0x800|0x100);
		if(handle>=0) {
			try{
				writeString(handle,value,-1);
			}finally {
				close(handle);
			}
			return true;
		}
		return false;
	}	
	
	public final static boolean writeFileContent(byte[] data,String path,byte[] linker) throws CharacteristicRequest {
		boolean rc;
		int handle=open(path,512);
		if (handle>=0) {
			try{
				writeBuffer(handle,data,-1,linker);
			}finally {
				close(handle);
			}
			rc=true;
		} else {
			rc=false;
		}
		return rc;
	}

	public static final byte[] readBytes(int handle,int count) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],String.valueOf(handle)));
		}
		
		ByteArrayOutputStream buffer=null;
		try {
			// On optimise la taille du buffer interne en fonction de l'objet à copie le tampon de sortie seta exactement la taille du tampon d'entrée !
			RandomAccessFile rndfile=handleFile.getFile();
			int buffer_size=4096; // 4 Ko de buffer fixe...
			byte[] tabread=new byte[buffer_size];
			
			buffer=new ByteArrayOutputStream();
			
			if (count<buffer_size) {
				buffer_size=Math.max(0,count);
			}
			
			int readSize=-1;
			int ok=0;
			while((readSize=rndfile.read(tabread,0,buffer_size))!=-1) {
				buffer.write(tabread,0,readSize);
				ok+=readSize;
				if (ok+buffer_size>=count) {
					buffer_size=count-ok;
					if (ok>=count) {
						break;
					}
				}
			}
			return buffer.toByteArray();
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[0],handleFile.getPath()),e.getMessage());
		} finally {
			if (buffer!=null) {
				try {
					buffer.close();
				} catch (IOException e) {}
			}
		}
	}
	
	public static final long readIntoBuffer(int handle,byte[] memBuffer,int needed) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],String.valueOf(handle)));
		}
		
		InputStream in=null;
		try {
			// Lecture à partir du chemin du fichier, le flux est ouvert sans charset.
			in=StreamUtils.openStream(handleFile.getPath(),null);
			return StreamUtils.readInto(in,memBuffer,needed);
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[0],handleFile.getPath()),e.getMessage());
		} finally{
			StreamUtils.closeQuietly(in);
		}
	}
	
	public static final void truncate(int handle,long size) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],""+handle)); //$NON-NLS-1$
		}
		try {
			RandomAccessFile file=handleFile.getFile();
			if (size==file.length()) {
				return;
			}
			file.setLength(size);
		} catch(IOException e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[2],handleFile.getPath()),e.getMessage());
		}
	}
	
	public static final long seek(int handle,int origin,long position) throws CharacteristicRequest {
		FileHandle handleFile=getHandle(handle);
		if (handleFile==null) {
			WDErreurManager.raiseError(Messages.getMessage(messages[1],String.valueOf(handle)));
		}		
		try {
			RandomAccessFile rndfile=handleFile.getFile();						
			if (origin==0) {
				rndfile.seek(0);
			} else if (origin==2) {
				rndfile.seek(rndfile.length());
			} else if (origin!=1) {
				WDErreurManager.raiseError(Messages.getMessage(messages[10]));
			}
			rndfile.seek(rndfile.getFilePointer()+position);
			return rndfile.getFilePointer();
		} catch(Exception e) {
			throw new CharacteristicRequest(Messages.getMessage(messages[11],handleFile.getPath()),e.getMessage()); //$NON-NLS-1$
		}
	}
	
	public static final String getPath(int id) {
		FileHandle fh=getHandle(id);
		return fh!=null?fh.getPath():""; //$NON-NLS-1$
	}

	// Déchiffrement des chaînes par XOR avec une clé tournante de 5 caractères.
	private static String decodeString(char[] ascii) {
		for(int i=0,c=ascii.length;c>i;i++) {
			ascii[i]=(char)(ascii[i]^(0==i%5	?'h'
			:					1==i%5	?'\b'
			:					2==i%5	?'T'
			:					3==i%5	?'\22'
			:							't'
						));						
		}
		return new String(ascii).intern();
	}

	private static char[] toCharBuffer(String str) {
		char[] buffer=str.toCharArray();
		if(buffer.length==1) {
			buffer[0]^=(int)'t';	
		}
		return buffer;
	}
}
