/*
 * Stand-in for the native "mwji" library, which read the dictionary's CD-ROM data; neither that
 * library nor the data can be had. This one reads a plain book file instead, whose path is the
 * book argument:
 *   - entries are separated by blank lines; an entry's first line is its key, and its offset is
 *     the byte offset of that key line in the file;
 *   - every further line is one field: a tag name as unnamed.mwji names its constants (either
 *     case), one space, then the value up to the end of the line. A line whose name is no such
 *     constant is left out.
 * Every byte becomes one Java char.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Reads the whole book into memory, or returns NULL when it can't be read. */
static char *ReadBook(JNIEnv *env, jstring book, long *size)
{
	const char *path = (*env)->GetStringUTFChars(env, book, NULL);
	FILE *f = fopen(path, "rb");
	char *data = NULL;

	(*env)->ReleaseStringUTFChars(env, book, path);
	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0)
	{
		data = malloc(*size + 1);
		if (data != NULL && fread(data, 1, *size, f) != (size_t)*size)
		{
			free(data);
			data = NULL;
		}
		else if (data != NULL)
			data[*size] = 0;
	}
	fclose(f);
	return data;
}

/* Returns the offset of the newline (or the end) that ends the line beginning at pos. */
static long LineEnd(const char *data, long size, long pos)
{
	while (pos < size && data[pos] != '\n')
		++pos;
	return pos;
}

/* Returns the offset of the first key at or after pos, skipping blank lines, or -1. */
static long NextEntry(const char *data, long size, long pos)
{
	while (pos < size && data[pos] == '\n')
		++pos;
	return pos < size ? pos : -1;
}

/* Returns the offset of the blank line (or the end) that ends the entry whose key is at pos. */
static long EntryEnd(const char *data, long size, long pos)
{
	while (pos < size && data[pos] != '\n')
		pos = LineEnd(data, size, pos) + 1;
	return pos < size ? pos : size;
}

/* Returns offset when an entry's key stands there, else -1. */
static long FindEntry(const char *data, long size, long offset)
{
	long key;

	for (key = NextEntry(data, size, 0); key >= 0 && key < offset; key = NextEntry(data, size, EntryEnd(data, size, key)))
		;
	return key == offset ? key : -1;
}

/* Looks up the code of a tag name as the static int constant of that name on unnamed.mwji. */
static int TagCode(JNIEnv *env, const char *name, long n, jint *tag)
{
	jclass cls = (*env)->FindClass(env, "unnamed/mwji");
	char upper[16];
	jfieldID id;
	long i;

	if (n <= 0 || n >= (long)sizeof upper)
		return 0;
	for (i = 0; i < n; ++i)
		upper[i] = toupper((unsigned char)name[i]);
	upper[n] = 0;
	id = (*env)->GetStaticFieldID(env, cls, upper, "I");
	if (id == NULL)
	{
		(*env)->ExceptionClear(env);
		return 0;
	}
	*tag = (*env)->GetStaticIntField(env, cls, id);
	return 1;
}

/* Splits a field line into its tag and value; returns the value's offset in the line, or -1. */
static long ParseKey(JNIEnv *env, const char *line, long len, jint *tag)
{
	long n = 0;

	while (n < len && line[n] != ' ')
		++n;
	if (n == len || !TagCode(env, line, n, tag))
		return -1;
	return n + 1;
}

/* Does the value, its formatting characters left out, begin with text, case ignored? */
static int Begins(const char *value, long len, const char *text)
{
	long i = 0;

	for (; *text; ++text, ++i)
	{
		while (i < len && (unsigned char)value[i] < 32)
			++i;
		if (i == len || tolower((unsigned char)value[i]) != tolower((unsigned char)*text))
			return 0;
	}
	return 1;
}

/* Makes a Java string of len bytes, one char a byte. */
static jstring Text(JNIEnv *env, const char *bytes, long len)
{
	jchar *chars = malloc((len + 1) * sizeof(jchar));
	jstring result;
	long i;

	for (i = 0; i < len; ++i)
		chars[i] = (unsigned char)bytes[i];
	result = (*env)->NewString(env, chars, len);
	free(chars);
	return result;
}

/* Does the entry whose key is at key meet the criteria: a key prefix where eq is NULL, else a
   field of the tag named before eq whose value begins with the text after it? */
static int Matches(JNIEnv *env, const char *data, long size, long key, const char *criteria, const char *eq, jint tag)
{
	long end, line, stop, value;
	jint fieldtag;

	if (eq == NULL)
		return (long)strlen(criteria) <= LineEnd(data, size, key) - key
			&& strncmp(data + key, criteria, strlen(criteria)) == 0;
	end = EntryEnd(data, size, key);
	for (line = LineEnd(data, size, key) + 1; line < end; line = stop + 1)
	{
		stop = LineEnd(data, size, line);
		value = ParseKey(env, data + line, stop - line, &fieldtag);
		if (value >= 0 && fieldtag == tag && Begins(data + line + value, stop - line - value, eq + 1))
			return 1;
	}
	return 0;
}

JNIEXPORT jint JNICALL Java_unnamed_mwji_JISearch(JNIEnv *env, jobject self, jstring book, jstring partialkey)
{
	jclass cls = (*env)->FindClass(env, "unnamed/mwji");
	long size, key;
	char *data = ReadBook(env, book, &size);
	const char *criteria, *eq;
	jint count = 0, i, tag = 0;
	jint *offsets;
	jobjectArray keys;
	jintArray offsetarray;
	jstring text;

	if (data == NULL)
		return -1;
	offsets = malloc((size + 1) * sizeof(jint));
	criteria = (*env)->GetStringUTFChars(env, partialkey, NULL);
	eq = strchr(criteria, '=');
	/* A name that is no tag finds nothing. */
	key = eq == NULL || TagCode(env, criteria, eq - criteria, &tag) ? NextEntry(data, size, 0) : -1;
	for (; key >= 0; key = NextEntry(data, size, EntryEnd(data, size, key)))
		if (Matches(env, data, size, key, criteria, eq, tag))
			offsets[count++] = key;
	(*env)->ReleaseStringUTFChars(env, partialkey, criteria);
	keys = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; i < count; ++i)
	{
		text = Text(env, data + offsets[i], LineEnd(data, size, offsets[i]) - offsets[i]);
		(*env)->SetObjectArrayElement(env, keys, i, text);
		(*env)->DeleteLocalRef(env, text);
	}
	offsetarray = (*env)->NewIntArray(env, count);
	(*env)->SetIntArrayRegion(env, offsetarray, 0, count, offsets);
	(*env)->SetObjectField(env, self, (*env)->GetFieldID(env, cls, "ResultKeys", "[Ljava/lang/String;"), keys);
	(*env)->SetObjectField(env, self, (*env)->GetFieldID(env, cls, "ResultOffsets", "[I"), offsetarray);
	free(offsets);
	free(data);
	return count;
}

JNIEXPORT jobjectArray JNICALL Java_unnamed_mwji_JIGetEntry(JNIEnv *env, jobject self, jstring book, jint offset)
{
	jclass fieldcls = (*env)->FindClass(env, "unnamed/mwField");
	jmethodID init = (*env)->GetMethodID(env, fieldcls, "<init>", "(ILjava/lang/String;)V");
	long size, key = -1, line, stop, end = 0, value;
	char *data = ReadBook(env, book, &size);
	jobjectArray result = NULL;
	jobject field;
	jstring text;
	jint tag, n;
	int pass;

	if (data != NULL && (key = FindEntry(data, size, offset)) >= 0)
		end = EntryEnd(data, size, key);
	/* The first pass counts the fields, the second makes them. */
	for (pass = 0; pass < 2; ++pass)
	{
		n = 0;
		for (line = key < 0 ? end : LineEnd(data, size, key) + 1; line < end; line = stop + 1)
		{
			stop = LineEnd(data, size, line);
			value = ParseKey(env, data + line, stop - line, &tag);
			if (value < 0)
				continue;
			if (pass == 1)
			{
				text = Text(env, data + line + value, stop - line - value);
				field = (*env)->NewObject(env, fieldcls, init, tag, text);
				(*env)->SetObjectArrayElement(env, result, n, field);
				(*env)->DeleteLocalRef(env, field);
				(*env)->DeleteLocalRef(env, text);
			}
			++n;
		}
		if (pass == 0)
			result = (*env)->NewObjectArray(env, n, fieldcls, NULL);
	}
	free(data);
	return result;
}

JNIEXPORT jstring JNICALL Java_unnamed_mwji_JIGetHeadword(JNIEnv *env, jobject self, jstring book, jint offset)
{
	long size, key = -1;
	char *data = ReadBook(env, book, &size);
	jstring result;

	if (data != NULL)
		key = FindEntry(data, size, offset);
	result = key < 0 ? Text(env, "", 0) : Text(env, data + key, LineEnd(data, size, key) - key);
	free(data);
	return result;
}
