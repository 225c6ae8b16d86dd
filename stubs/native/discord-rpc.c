/*
 * Stand-in for Discord's discord-rpc library, which cannot be had here (no Discord client runs).
 * It keeps the handlers, calls ready once on the first Discord_RunCallbacks after
 * Discord_Initialize with the user from DISCORD_USER_ID and DISCORD_USERNAME, and prints each
 * presence and the shutdown on stdout. The structures are laid out as discord-rpc's header has them.
 */
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct DiscordUser {
    const char* userId;
    const char* username;
    const char* discriminator;
    const char* avatar;
} DiscordUser;

typedef struct DiscordEventHandlers {
    void (*ready)(const DiscordUser* request);
    void (*disconnected)(int errorCode, const char* message);
    void (*errored)(int errorCode, const char* message);
    void (*joinGame)(const char* joinSecret);
    void (*spectateGame)(const char* spectateSecret);
    void (*joinRequest)(const DiscordUser* request);
} DiscordEventHandlers;

typedef struct DiscordRichPresence {
    const char* state;
    const char* details;
    int64_t startTimestamp;
    int64_t endTimestamp;
    const char* largeImageKey;
    const char* largeImageText;
    const char* smallImageKey;
    const char* smallImageText;
    const char* partyId;
    int partySize;
    int partyMax;
    const char* matchSecret;
    const char* joinSecret;
    const char* spectateSecret;
    int8_t instance;
} DiscordRichPresence;

static DiscordEventHandlers handlers;
static int readyPending = 0;

static const char* text(const char* s) {
    return s ? s : "";
}

void Discord_Initialize(const char* applicationId, DiscordEventHandlers* given, int autoRegister, const char* optionalSteamId) {
    handlers = *given;
    readyPending = 1;
}

void Discord_RunCallbacks(void) {
    if (readyPending && handlers.ready) {
        DiscordUser user = {getenv("DISCORD_USER_ID"), getenv("DISCORD_USERNAME"), "0", ""};
        readyPending = 0;
        handlers.ready(&user);
    }
}

void Discord_UpdatePresence(const DiscordRichPresence* p) {
    printf("discord-rpc presence state=\"%s\" details=\"%s\" start=%lld large=%s \"%s\" party=%d/%d\n",
           text(p->state), text(p->details), (long long) p->startTimestamp, text(p->largeImageKey),
           text(p->largeImageText), p->partySize, p->partyMax);
    fflush(stdout);
}

void Discord_Shutdown(void) {
    readyPending = 0;
    printf("discord-rpc shutdown\n");
    fflush(stdout);
}
