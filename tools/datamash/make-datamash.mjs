// Builds the app's SQLite asset "datamash" (tables Quran and ChapterProperty, read by column index
// in database.java) and a placeholder tone for each verse of surah 1.
// Run: npm install && node make-datamash.mjs
import { readFileSync, writeFileSync } from "node:fs";
import { createRequire } from "node:module";
import { getAyahMeta } from "quran-meta/hafs";
import initSqlJs from "sql.js";

const require = createRequire(import.meta.url);
const assets = new URL("../../src/main/assets/", import.meta.url);
const surahs = JSON.parse(readFileSync(require.resolve("quran-json/dist/quran_en.json"), "utf8"));
const pad = (n) => String(n).padStart(3, "0");
// berab: the text without its diacritics (nonspacing marks), with Arabic yeh and kaf as Persian ones
const berab = (text) => text.replace(/\p{Mn}/gu, "").replace(/ي/g, "ی").replace(/ك/g, "ک");

const SQL = await initSqlJs();
const db = new SQL.Database();
db.run(`CREATE TABLE Quran (id INTEGER PRIMARY KEY, Arabic TEXT, Chapter INTEGER, Verse INTEGER,
  Juz INTEGER, Page INTEGER, Trans TEXT, Sot TEXT, berab TEXT, fav INTEGER, surex TEXT,
  Hezb INTEGER, magham TEXT)`);
db.run("CREATE TABLE ChapterProperty (Id INTEGER PRIMARY KEY, Name TEXT, Verse INTEGER)");
const verse = db.prepare("INSERT INTO Quran VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?, '')");
const chapter = db.prepare("INSERT INTO ChapterProperty VALUES (?, ?, ?)");
let id = 0;
db.run("BEGIN");
for (const s of surahs) {
  chapter.run([s.id, s.name, s.total_verses]);
  for (const v of s.verses) {
    const meta = getAyahMeta(++id);
    if (meta.surah !== s.id || meta.ayah !== v.id) throw new Error(`verse ${s.id}:${v.id} is not ayah ${id}`);
    verse.run([id, v.text, s.id, v.id, meta.juz, meta.page, v.translation, `${pad(s.id)}${pad(v.id)}.wav`,
      berab(v.text), s.name, Math.ceil(meta.rubAlHizbId / 2)]);
  }
}
db.run("COMMIT");
writeFileSync(new URL("datamash", assets), db.export());
console.log(`datamash: ${id} verses, ${surahs.length} surahs`);

// Placeholder audio: a half-second tone per verse of surah 1 (8 kHz, 8-bit mono WAV), each pitch its own.
for (let v = 1; v <= surahs[0].total_verses; v++) {
  const rate = 8000, samples = rate / 2, wav = Buffer.alloc(44 + samples);
  wav.write("RIFF", 0); wav.writeUInt32LE(36 + samples, 4); wav.write("WAVEfmt ", 8);
  wav.writeUInt32LE(16, 16); wav.writeUInt16LE(1, 20); wav.writeUInt16LE(1, 22);
  wav.writeUInt32LE(rate, 24); wav.writeUInt32LE(rate, 28); wav.writeUInt16LE(1, 32); wav.writeUInt16LE(8, 34);
  wav.write("data", 36); wav.writeUInt32LE(samples, 40);
  for (let i = 0; i < samples; i++) wav[44 + i] = 128 + Math.round(60 * Math.sin(2 * Math.PI * (300 + 60 * v) * i / rate));
  writeFileSync(new URL(`001${pad(v)}.wav`, assets), wav);
}
